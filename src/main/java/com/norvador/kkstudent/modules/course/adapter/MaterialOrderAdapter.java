/*
 * Binds each MaterialOrder into the shared item_study row. Each row shows the teacher's circular
 * avatar, a type tag that falls back to "资料" when empty, the product and seller names, school and
 * major, and a total-score line. Tapping the row opens MajorInfoActivity for the product, teacher
 * and product name. The rating control opens a RatingDialog with "3" as its first argument and the
 * product id in the slot where the course adapters pass a course id.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.d_2;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.MaterialOrder;
import com.norvador.kkstudent.modules.comp.dialog.RatingDialog;
import com.norvador.kkstudent.modules.course.MajorInfoActivity;
import com.norvador.kkstudent.utils.GlideHelper;

public class MaterialOrderAdapter extends BaseQuickAdapter<MaterialOrder, d_2> {
    private Context context;
    private RatingDialog ratingDialog;

    public MaterialOrderAdapter() {
        super(R.layout.item_study);
    }

    @Override
    protected void a(d_2 helper, MaterialOrder item) {
        context = helper.itemView.getContext();
        // The level is layout position modulo 5, so position 9 gets level 4.
        helper.e(R.id.item_home_course_tag_tv).getBackground().setLevel(helper.getLayoutPosition() % 5);
        GlideHelper.requestsFor(context)
                .load(item.getTeacherHeadPic())
                .placeholder(R.drawable.icon_orange)
                .circleCrop()
                .into((ImageView) helper.e(R.id.item_home_course_time_img));
        // Unlike the two course adapters, this one fills the limit view with text: a score of 400
        // reads "总分400", and a null score reads "总分null".
        helper.a(R.id.item_home_course_tag_tv, TextUtils.isEmpty(item.getTypeName()) ? "资料" : item.getTypeName())
                .a(R.id.item_home_course_tv, item.getProductName())
                .a(R.id.item_home_name_tv, item.getSellerName())
                .a(R.id.item_home_desc_tv, String.format("%s | %s", item.getSchoolName(), item.getMajorName()))
                .a(R.id.item_home_auth_iv, "1".equals(item.getAuthStatus()))
                .a(R.id.item_home_start_class_tv, false)
                .a(R.id.item_home_limit_tv, String.format("总分%s", item.getGraduateFirstScore()))
                .a(R.id.item_home_baoming_tv, false)
        ;
        // The product name is passed twice in effect: it is shown as the row title and also handed
        // to the activity.
        helper.itemView.setOnClickListener(v -> MajorInfoActivity.start(context, item.getProductId(),
                item.getTeacherId(), item.getProductName()));
        helper.e(R.id.rating_tv).setOnClickListener(v -> showRatingDialog(item));
    }

    private void showRatingDialog(MaterialOrder item) {
        ratingDialog = new RatingDialog(p);
        // The seller name goes in the name slot, where the other adapters pass the teacher name.
        ratingDialog.putParameter("3", item.getProductId(),
                item.getTeacherId(), item.getSellerName());
        ratingDialog.show();
    }
}
