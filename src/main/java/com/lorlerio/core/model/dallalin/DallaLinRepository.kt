/*
 * Keeps one shared LiveData per test type and orientation pair, so every caller of getState for
 * the same pair observes the same model. A model starts Idle with the administrator's testable
 * tones, and reset puts an existing model back to that start. clear drops all entries, so the next
 * getState builds fresh models. A process-wide instance comes from the companion.
 */
package com.lorlerio.core.model.dallalin

import androidx.lifecycle.MutableLiveData

import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.dallalin.element.DallaLinResult
import com.lorlerio.core.model.legacy.Percentage

import java.util.HashMap

class DallaLinRepository {

    /**
     * Keyed by DallaLinCacheKey, whose data-class equality compares test type and orientation.
     */
    private val cache = HashMap<DallaLinCacheKey, MutableLiveData<DallaLinModel>>()

    /**
     * Calls testableTones twice, so the initial and remaining lists each come from their own call.
     */
    private fun create(orientation: DeviceOrientation, administrator: IDallaLinAdministrator): MutableLiveData<DallaLinModel> {
        val logData = DallaLinModel(
            orientation = orientation,
            testType = administrator.testType(),
            state = DallaLinStateEnum.Idle,
            dallaLinResult = DallaLinResult(),
            initialFrequencies = administrator.testableTones(),
            remainingFrequencies = administrator.testableTones(),
            percentage = Percentage.min,
            tone = null,
            error = null)

        return MutableLiveData<DallaLinModel>().apply {
            this.value = logData
        }
    }

    /**
     * The key's test type comes from the administrator, so two administrators with the same type
     * share one entry.
     */
    private fun findOrCreate(orientation: DeviceOrientation, administrator: IDallaLinAdministrator): MutableLiveData<DallaLinModel> {
        val key = DallaLinCacheKey(testType = administrator.testType(), orientation = orientation)

        val cached = cache[key]
        if (cached != null) {
            return cached
        }

        val data = create(orientation, administrator)
        cache[key] = data
        return data
    }

    fun clear() {
        cache.clear()
    }

    fun getState(orientation: DeviceOrientation, administrator: IDallaLinAdministrator): MutableLiveData<DallaLinModel> {
        return findOrCreate(orientation, administrator)
    }

    /**
     * Changes the given model's fields in place and does not set any LiveData value.
     */
    fun reset(state: DallaLinModel, administrator: IDallaLinAdministrator) {
        state.state = DallaLinStateEnum.Idle
        state.dallaLinResult = DallaLinResult()
        state.initialFrequencies = administrator.testableTones()
        state.remainingFrequencies = administrator.testableTones()
        state.percentage = Percentage.min
        state.tone = null
        state.error = null
    }

    companion object {
        private var instance: DallaLinRepository? = null

        @get:JvmName("repositoryValue")
        val repository: DallaLinRepository
            get() = getRepository()

        /**
         * The lock on the class object lets only one caller create the instance, and later calls
         * return that same instance.
         */
        fun getRepository(): DallaLinRepository {
            synchronized(DallaLinRepository::class) {
                if (instance == null)
                    instance = DallaLinRepository()

                return instance!!
            }
        }
    }
}
