package dallalin.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.model.dallalin.DallaLinRepository

class DallaLinViewModelFactory(
    private val hearingAid: IAid,
    private val administrator: IDallaLinAdministrator
) : ViewModelProvider.Factory {
    /**
     * Accepts only DallaLinViewModel or its supertypes. The new model is set as the
     * administrator's listener before it is returned, so callbacks reach it.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(DallaLinViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class tried factory DallaLinViewModelFactory")
        }
        return DallaLinViewModel(DallaLinRepository.getRepository(), hearingAid, administrator)
            .also { administrator.setListener(it) } as T
    }
}
