/*
 * An IAid that can clear its tuning hashes through an Observable<Unit>.
 */
package com.lorlerio.core.interfaces

import rx.Observable

interface ITuningHashWriteAid : IAid {
    fun clearTuningHashes(): Observable<Unit>
}
