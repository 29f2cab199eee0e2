/*
 * Registers itself with the view from its constructor, so the view holds it once construction
 * ends. loadDepartments fetches the active departments for the type's number (0 when type is null)
 * and passes them straight to the view.
 */
package xyz.taldelia.biz.staff.department

import kp.corporation.Department
import xyz.renranex.manager.CorporationManager
import xyz.renranex.manager.DataManager

class DepartmentPresenterImpl(private val type: Department.Type?, private val mView: DepartmentContract.DepartmentView) : DepartmentContract.DepartmentPresenter {

    private val dataManager: CorporationManager? = DataManager.getInstance().corporationManager

    init {
        mView.setPresenter(this)
    }

    override fun onConfirm() {

    }

    override fun onCancel() {

    }

    override fun loadDepartments() {
        mView.showDepartments(dataManager?.getActiveDepartmentsByType(type?.number?: 0))
    }
}
