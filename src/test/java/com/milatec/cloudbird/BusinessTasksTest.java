package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.index.IndexBFgt;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** B3 line tasks, B4 decline all drivers, B5 choose a driver, B6 task detail, B7 create a task. */
public class BusinessTasksTest extends AppTest {

    @Test
    public void explore() {
        MainBAty main = LoginTest.loginBusiness();
        await("index", () -> main.getSupportFragmentManager().findFragmentByTag(IndexBFgt.class.getName()) != null);
        IndexBFgt index = (IndexBFgt) main.getSupportFragmentManager().findFragmentByTag(IndexBFgt.class.getName());
        await("children", () -> !index.getChildFragmentManager().getFragments().isEmpty());
        for (Fragment f : index.getChildFragmentManager().getFragments()) System.out.println("CHILD " + f);
        IndexChildFgt all = (IndexChildFgt) index.getChildFragmentManager().getFragments().get(0);
        RecyclerView rv = all.getView().findViewById(R.id.slv_list).findViewById(0) ;
    }
}
