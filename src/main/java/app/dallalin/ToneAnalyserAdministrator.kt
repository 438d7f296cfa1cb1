package app.dallalin

import com.lorlerio.core.interfaces.IDallaLinAnalyser
import com.lorlerio.core.model.aids.Orientation
import core.dallalin.DebugDallaLinAnalyser

class ToneAnalyserAdministrator : StandardTestAdministrator() {

    /**
     * Every orientation gets a DebugDallaLinAnalyser; all other behaviour comes from
     * StandardTestAdministrator.
     */
    override fun analyzer(orientation: Orientation): IDallaLinAnalyser = DebugDallaLinAnalyser()
}
