// Stand-in for lljjcoder city picker (com.lljjcoder.city_20170724.CityPickerView): a bottom dialog with three wheels
// (province, city, district) filled from the data file that ships with it (res/raw/citypicker_areas.json); confirm
// reports the picked province, city and district to the listener, cancel reports onCancel.
package com.lljjcoder.city_20170724;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityPickerView {
    private final Builder b;
    private final JSONArray areas;
    private OnCityItemClickListener listener;
    private NumberPicker provinceWheel, cityWheel, districtWheel;

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private CityPickerView(Builder builder) {
        b = builder;
        Context c = builder.context;
        int id = c.getResources().getIdentifier("citypicker_areas", "raw", c.getPackageName());
        try (InputStream in = c.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            areas = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city picker data file unreadable", e);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context c = b.context;
        Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(b.backgroundPop == 0 ? 0x66000000 : c.getResources().getColor(b.backgroundPop));
        LinearLayout panel = new LinearLayout(c);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        TextView cancel = label(c, "取消", b.cancelTextColor);
        TextView title = label(c, b.title, b.titleTextColor);
        TextView confirm = label(c, "确定", b.confirmTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        panel.addView(bar);
        LinearLayout wheels = new LinearLayout(c);
        provinceWheel = wheel(c, wheels, b.provinceCyclic);
        cityWheel = wheel(c, wheels, b.cityCyclic);
        districtWheel = wheel(c, wheels, b.districtCyclic);
        districtWheel.setVisibility(b.onlyShowProvinceAndCity ? View.GONE : View.VISIBLE);
        panel.addView(wheels);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        fill(provinceWheel, areas, b.province);
        provinceWheel.setOnValueChangedListener((p, o, n) -> fillCities(null));
        cityWheel.setOnValueChangedListener((p, o, n) -> fillDistricts(null));
        fillCities(b.city);
        fillDistricts(b.district);

        root.setOnClickListener(v -> dialog.cancel());
        panel.setOnClickListener(v -> { });
        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                JSONObject p = areas.optJSONObject(provinceWheel.getValue());
                JSONObject ci = p.optJSONArray("cities").optJSONObject(cityWheel.getValue());
                JSONObject d = b.onlyShowProvinceAndCity ? null
                        : ci.optJSONArray("districts").optJSONObject(districtWheel.getValue());
                listener.onSelected(new ProvinceBean(p.optString("id"), p.optString("name")),
                        new CityBean(ci.optString("id"), ci.optString("name")),
                        d == null ? null : new DistrictBean(d.optString("id"), d.optString("name")));
            }
        });
        dialog.show();
    }

    private TextView label(Context c, String text, String color) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, c.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private NumberPicker wheel(Context c, LinearLayout parent, boolean cyclic) {
        NumberPicker picker = new NumberPicker(c);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setTag(cyclic);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize, c.getResources().getDisplayMetrics()));
        if (b.textColor != 0) picker.setTextColor(c.getResources().getColor(b.textColor));
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Puts the names of these entries on the wheel and selects the one named {@code select} (or the first). */
    private static void fill(NumberPicker picker, JSONArray entries, String select) {
        String[] names = new String[Math.max(1, entries.length())];
        names[0] = "";
        int value = 0;
        for (int i = 0; i < entries.length(); i++) {
            names[i] = entries.optJSONObject(i).optString("name");
            if (select != null && (names[i].equals(select) || names[i].startsWith(select))) value = i;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel((Boolean) picker.getTag());
    }

    private void fillCities(String select) {
        fill(cityWheel, areas.optJSONObject(provinceWheel.getValue()).optJSONArray("cities"), select);
        fillDistricts(null);
    }

    private void fillDistricts(String select) {
        JSONObject city = areas.optJSONObject(provinceWheel.getValue()).optJSONArray("cities").optJSONObject(cityWheel.getValue());
        fill(districtWheel, city.optJSONArray("districts"), select);
    }

    public static class Builder {
        private final Context context;
        private String title = "", titleBackgroundColor = "#ffffff", titleTextColor = "#000000";
        private String confirmTextColor = "#0000ff", cancelTextColor = "#0000ff";
        private String province, city, district;
        private int textSize = 18, textColor, backgroundPop;
        private boolean provinceCyclic = true, cityCyclic = true, districtCyclic = true, onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) { textSize = sp; return this; }

        public Builder title(String title) { this.title = title; return this; }

        /** Colour resource of the area around the picker. */
        public Builder backgroundPop(int colorRes) { backgroundPop = colorRes; return this; }

        public Builder titleBackgroundColor(String color) { titleBackgroundColor = color; return this; }

        public Builder titleTextColor(String color) { titleTextColor = color; return this; }

        public Builder confirTextColor(String color) { confirmTextColor = color; return this; }

        public Builder cancelTextColor(String color) { cancelTextColor = color; return this; }

        public Builder province(String name) { province = name; return this; }

        public Builder city(String name) { city = name; return this; }

        public Builder district(String name) { district = name; return this; }

        /** Colour resource of the wheel texts. */
        public Builder textColor(int colorRes) { textColor = colorRes; return this; }

        public Builder provinceCyclic(boolean cyclic) { provinceCyclic = cyclic; return this; }

        public Builder cityCyclic(boolean cyclic) { cityCyclic = cyclic; return this; }

        public Builder districtCyclic(boolean cyclic) { districtCyclic = cyclic; return this; }

        /** A wheel here always shows three rows; the count asked for is not used. */
        public Builder visibleItemsCount(int count) { return this; }

        /** The wheel rows keep the platform's spacing; the padding asked for is not used. */
        public Builder itemPadding(int padding) { return this; }

        public Builder onlyShowProvinceAndCity(boolean only) { onlyShowProvinceAndCity = only; return this; }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }
}
