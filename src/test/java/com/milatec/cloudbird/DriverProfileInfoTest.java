/*
 * Covers the driver's profile screen and the editors it opens: the avatar, name, sex, address,
 * self-introduction, certificate photos, industry experience and CV entries. Each edit is saved
 * through its own editor screen and checked in two places, the first member row or the resume
 * table on the server, and the profile after it reloads on resume. The CV test also checks, step
 * by step, how start and end dates are checked against each other before an entry is added and
 * then changed.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.LocationAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.PaperAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.CVCreateAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.CVListDAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.ExperienceChckAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MineInforAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MinePaperAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MineWritePagerAty;
import com.milatec.frame.ui.BaseApplication;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** D12 profile, D13 certificates, D14 experience and CV. */
public class DriverProfileInfoTest extends AppTest {

    /**
     * Opens the profile from the driver's mine tab; all three tests start here.
     */
    static MineInforAty profile() {
        MainDAty main = driverMine();
        click(main, R.id.d_mine_head_relay);
        return next(main, MineInforAty.class);
    }

    /**
     * The tests treat the first member row as the logged-in driver's stored record.
     */
    static Map<String, Object> member1() {
        return ApiServer.table("member").get(0);
    }

    @Test
    public void profileChangesAvatarAndEachKindOfFieldAndShowsThemFromTheServer() throws Exception {
        MineInforAty info = profile();
        assertEquals("张伟", text(info, R.id.d_dirver_name));
        assertEquals("13900000001", text(info, R.id.d_dirver_phone));
        assertEquals("男", text(info, R.id.d_dirver_sex));
        assertEquals("13900000002", text(info, R.id.d_dirver_spare_phone));
        assertEquals("手机24小时开机", text(info, R.id.d_mine_situation));

        // The storage permission is granted before the image pick. The uploaded avatar must be
        // saved under a new .png name, not the seeded head1.png.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.relay_driver_head);
        pickImage(info);
        awaitToast("修改成功!");
        String head = (String) member1().get("head");
        assertTrue(head, head.endsWith(".png") && !head.endsWith("/head1.png"));

        click(info, R.id.d_dirver_name_relay);
        PaperAty name = next(info, PaperAty.class);
        assertEquals("张伟", text(name, R.id.d_paper_edt));
        // An empty name is refused with a toast. A valid name is saved and closes the editor,
        // which the await detects through isFinishing.
        type(name, R.id.d_paper_edt, "");
        click(name, R.id.d_paper_fbtn);
        assertEquals("请填写内容", toast());
        type(name, R.id.d_paper_edt, "王五");
        click(name, R.id.d_paper_fbtn);
        await("name saved", name::isFinishing);

        click(info, R.id.d_dirver_sex_relay);
        PaperAty sex = next(info, PaperAty.class);
        // Choosing woman is later stored as sex "2".
        click(sex, R.id.d_paper_sex_woman);
        click(sex, R.id.d_paper_fbtn);
        await("sex saved", sex::isFinishing);

        click(info, R.id.d_dirver_location_relay);
        LocationAty location = next(info, LocationAty.class);
        type(location, R.id.d_location_edt, "深圳市南山区科技园");
        click(location, R.id.d_location_fbtn);
        await("address saved", location::isFinishing);

        click(info, R.id.d_mine_introduce_relay);
        MineWritePagerAty introduce = next(info, MineWritePagerAty.class);
        type(introduce, R.id.d_spare_edt, "擅长冷链配送");
        click(introduce, R.id.d_mine_spare_fbtn);
        await("introduce saved", introduce::isFinishing);

        // back on the profile: everything is shown again as the server now has it
        resume(info);
        await("reloaded", () -> "王五".equals(text(info, R.id.d_dirver_name)));
        assertEquals("女", text(info, R.id.d_dirver_sex));
        assertEquals("深圳市南山区科技园", text(info, R.id.d_dirver_location));
        assertEquals("擅长冷链配送", text(info, R.id.d_mine_introduce));
        assertEquals("手机24小时开机", text(info, R.id.d_mine_situation));
        Map<String, Object> m = member1();
        assertEquals("2", m.get("sex"));
        // The avatar path saved earlier must survive the later field edits, both in the member row
        // and in the application's cached user info.
        assertEquals(head, m.get("head"));
        assertEquals(head, BaseApplication.getInstance().getUserInfo().get("head"));
    }

    @Test
    public void certificatePhotosAreSentAndTheStateShown() throws Exception {
        MineInforAty info = profile();
        assertEquals("未认证", text(info, R.id.d_mine_route));
        click(info, R.id.d_mine_route_relay);
        MinePaperAty paper = next(info, MinePaperAty.class);
        // Submitting with no photos picked is refused, and the certificate state starts as not
        // verified.
        click(paper, R.id.d_mine_photo_fbtn);
        assertEquals("请核对照片是否都选择了", toast());

        shadowOf(paper.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Slots 2 and 4 are enough to submit. Both images end up in the single photo_2 list, which
        // therefore has two entries, and sure_trans becomes "1".
        click(paper, R.id.d_photo_2);
        pickImage(paper);
        click(paper, R.id.d_photo_4);
        pickImage(paper);
        click(paper, R.id.d_mine_photo_fbtn);
        awaitToast("提交成功");
        assertTrue(paper.isFinishing());
        Map<String, Object> m = member1();
        assertEquals("1", m.get("sure_trans"));
        assertEquals(2, ((List<?>) m.get("photo_2")).size());

        resume(info);
        await("state", () -> "已认证".equals(text(info, R.id.d_mine_route)));
    }

    @Test
    public void experienceAndCvEntriesAreAddedAndChangedWithTheDateOrderChecked() throws Exception {
        MineInforAty info = profile();
        click(info, R.id.d_mine_ex_relay);
        ExperienceChckAty exp = next(info, ExperienceChckAty.class);
        RecyclerView grid = exp.findViewById(R.id.slv_list);
        // The experience screen loads six industries and the contact phone asynchronously, so both
        // are awaited.
        await("industries", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        await("contact", () -> "13700000001".equals(text(exp, R.id.tv_telephone_expercheck_d)));

        click(info, R.id.d_mine_cv_relay);
        CVListDAty list = next(info, CVListDAty.class);
        RecyclerView rows = list(list);
        await("cv list", () -> rows.getChildCount() == 1);

        shadowOf(list).clickMenuItem(R.id.menu_add);
        CVCreateAty create = next(list, CVCreateAty.class);
        // Picking an end date first is refused with a toast. An end date earlier than the start
        // date is refused too, and only a later end date is accepted and shown as yyyy-MM-dd.
        click(create, R.id.d_cv_end_time);
        pickDate(2019, 6, 30);
        assertEquals("请先选择开始日期", toast());
        click(create, R.id.d_cv_start_time);
        pickDate(2016, 5, 1);
        assertEquals("2016-05-01", text(create, R.id.d_cv_start_time));
        click(create, R.id.d_cv_end_time);
        pickDate(2016, 4, 30);
        assertEquals("结束日期必须大于开始日期", toast());
        click(create, R.id.d_cv_end_time);
        pickDate(2019, 6, 30);
        assertEquals("2019-06-30", text(create, R.id.d_cv_end_time));
        click(create, R.id.fbtn_cv_create_d);
        // Saving without a description is refused even once the dates are valid.
        assertEquals("描述不能为空", toast());
        RecyclerView boxes = create.findViewById(R.id.lv_list);
        await("industry boxes", () -> boxes.getChildCount() == 6);
        // Ticking the second industry box stores a one-item ship_industry list holding that
        // industry's name.
        boxes.getChildAt(1).findViewById(R.id.checkbox_normal).performClick();
        type(create, R.id.b_dipath_reason_edt, "生鲜冷链城配");
        click(create, R.id.fbtn_cv_create_d);
        await("added", create::isFinishing);
        List<Map<String, Object>> cv = ApiServer.table("resume");
        assertEquals(2, cv.size());
        assertEquals("2016-05-01", cv.get(1).get("start_time"));
        assertEquals(List.of("生鲜冷链"), cv.get(1).get("ship_industry"));

        resume(list);
        await("two entries", () -> rows.getChildCount() == 2);
        // The first row opens the entry just added, since its description fills the editor. Saving
        // then updates resume row 1 in place: the row count stays at two, and the end date set
        // earlier is kept.
        rows.getChildAt(0).performClick();
        CVCreateAty change = next(list, CVCreateAty.class);
        assertEquals("生鲜冷链城配", text(change, R.id.b_dipath_reason_edt));
        type(change, R.id.b_dipath_reason_edt, "生鲜冷链城配三年");
        click(change, R.id.fbtn_cv_create_d);
        await("changed", change::isFinishing);
        cv = ApiServer.table("resume");
        assertEquals(2, cv.size());
        assertEquals("生鲜冷链城配三年", cv.get(1).get("ship_desc"));
        assertEquals("2019-06-30", cv.get(1).get("end_time"));
    }
}
