package xyz.taldelia.biz.staff.department

import kp.corporation.Department
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

interface DepartmentContract {

    /**
     * The view gets its presenter through setPresenter, not by holding the constructor result.
     */
    interface DepartmentView : ValueListener<DepartmentPresenter>{

        fun showDepartments(list: List<Department>?)
    }

    interface DepartmentPresenter : OnActionListener{
        fun loadDepartments()
    }

}
