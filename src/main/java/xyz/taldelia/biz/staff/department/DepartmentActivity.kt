/*
 * Lets the user pick a department of one type and returns the choice to the calling screen.
 * onCreate reads the type and the preselected id from the intent, sets up the adapter, then
 * creates the presenter. The presenter hands itself back through setPresenter, and loadDepartments
 * then pushes the list into showDepartments. A tap on a row ends the activity with RESULT_OK and
 * the tapped department.
 */
package xyz.taldelia.biz.staff.department

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import java.io.Serializable
import kp.corporation.Department
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityDepartmentBinding
import xyz.taldelia.framework.base.BaseActivity

class DepartmentActivity : BaseActivity(), DepartmentContract.DepartmentView {


    lateinit var binding: ActivityDepartmentBinding
    lateinit var adapter: DepartmentAdapter
    private var presenter: DepartmentContract.DepartmentPresenter? = null
    private var departmentId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_department)
        // A missing or non-Type extra yields null, which takes the store branch below and is
        // passed on to the presenter as is.
        val type = intent.getSerializableExtra("department_type") as? Department.Type
        if (type == Department.Type.STOCK) {
            binding.setTitle(getString(R.string.stock_desc))
            binding.simpleTextActionBar.setTitle(getString(R.string.select_stock))
        } else {
            binding.setTitle(getString(R.string.store_desc))
            binding.simpleTextActionBar.setTitle(getString(R.string.select_store))
        }
        // 0 is the default when the extra is missing, and the adapter reads 0 as "nothing
        // preselected".
        departmentId = intent.getLongExtra("department_id",0)
        adapter = DepartmentAdapter()
        adapter.setOnItemClickListener { itemView, department ->
            val intent = Intent()
            // The department travels under the key "department", so the caller reads it with that
            // key from the result intent.
            intent.putExtra("department", department as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        binding.setAdapter(adapter)
        // The presenter registers itself through setPresenter
        DepartmentPresenterImpl(type, this)
        // This runs only after the constructor above has called setPresenter; before that,
        // presenter is still null and this call would be skipped.
        presenter?.loadDepartments()
    }

    override fun showDepartments(list: List<Department>?) {
        adapter.setDepartments(list,departmentId)
    }

    override fun setPresenter(presenter: DepartmentContract.DepartmentPresenter?) {
        this.presenter = presenter
    }

    override fun onIndexSelected(result: Int) {
        showToastRes(result)
    }
}
