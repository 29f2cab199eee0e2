/*
 * Supplies the staff list to the view from the shared CorporationManager. The constructor
 * registers this presenter with the view, then fetches the manager. getStaffList copies every
 * non-null Staff, in index order, into a new list and then hides the view's loading indicator.
 */
package xyz.taldelia.biz.staff;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Staff;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;

public class StaffPresenter implements StaffContract.Presenter {

    private StaffContract.View2 view;
    private CorporationManager staffManager;

    public StaffPresenter(StaffContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        staffManager = DataManager.getInstance().getCorporationManager();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public List<Staff> getStaffList() {
        List<Staff> list = new ArrayList<>();
        int staffCount = staffManager.getStaffCount();
        for(int i = 0;i<staffCount;i++){
            Staff staff = staffManager.getStaffAt(i);
            // Null entries are skipped, so a position in the returned list can be lower than the
            // manager's index for the same staff.
            if(staff!=null){
                list.add(staff);
            }
        }
        view.showLoading(false);
        return list;
    }
}
