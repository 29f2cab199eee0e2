/*
 * Lists departments and marks the preselected one. setDepartments replaces the department list and
 * adds one flag per department to a parallel selection list. onBindViewHolder uses the row's
 * position to read both lists, shows the name and the flag, and forwards row clicks to the
 * listener.
 */
package xyz.taldelia.biz.staff.department

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.corporation.Department
import xyz.taldelia.binding.ItemDepartmentBinding

class DepartmentAdapter : RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder>() {

    private val departments: MutableList<Department> = mutableListOf()
    // Selection state per position, kept parallel to departments
    private val selections : MutableList<Boolean> = mutableListOf()
    private var listener: ((View, Department) -> Unit)? = null

    fun setDepartments(list: List<Department>?,departmentId : Long) {
        departments.clear()
        if (list != null) {
            departments.addAll(list)
        }
        // Only a non-zero id marks a row. For example, departments with ids 3, 7, 9 and
        // departmentId 7 add false, true, false.
        if(departmentId != 0L){
            for (department in departments){
                selections.add(department.departmentId == departmentId)
            }
        }else{
            for ((index,department ) in departments.withIndex()){
                selections.add(false)
            }
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (View, Department) -> Unit){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        return DepartmentViewHolder(ItemDepartmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount() = departments.size

   override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        holder.binding.setName(departments[position].name)
       // The flag drives the text view's selected state, not the whole row's.
       holder.binding.tvDepartment.isSelected = selections[position]
        // With no listener set, a tap does nothing. The department is looked up by the position
        // captured at bind time.
        holder.itemView.setOnClickListener{ listener?.invoke(holder.itemView, departments[position])}
    }

    class DepartmentViewHolder(val binding: ItemDepartmentBinding) : RecyclerView.ViewHolder(binding.root)
}
