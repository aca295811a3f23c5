// Replacement for the city picker library (no registry serves it): a bottom popup with three
// wheels, province, city and district, over a small city list shipped in this file.
package com.lljjcoder.citypickerview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPicker {
    /**
     * One line a city: province, city, then its districts.
     */
    private static final String[] CITY_DATA = {
            "北京市|北京市|东城区,西城区,朝阳区,海淀区,丰台区",
            "上海市|上海市|黄浦区,徐汇区,长宁区,静安区,浦东新区",
            "广东省|广州市|天河区,越秀区,海珠区,荔湾区,白云区",
            "广东省|深圳市|福田区,罗湖区,南山区,宝安区,龙岗区",
            "广东省|珠海市|香洲区,斗门区,金湾区",
            "浙江省|杭州市|上城区,拱墅区,西湖区,滨江区",
            "浙江省|宁波市|海曙区,江北区,鄞州区",
            "江苏省|南京市|玄武区,秦淮区,建邺区,鼓楼区",
            "江苏省|苏州市|姑苏区,虎丘区,吴中区,相城区",
            "四川省|成都市|锦江区,青羊区,金牛区,武侯区,成华区",
    };

    private final Context context;
    private final Builder builder;
    /** Province to its cities, each city to its districts, in list order. */
    private final Map<String, Map<String, String[]>> cities = new LinkedHashMap<>();
    private OnCityItemClickListener listener;
    private PopupWindow popupWindow;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    private CityPicker(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
        for (String line : CITY_DATA) {
            String[] parts = line.split("\\|");
            Map<String, String[]> provinceCities = cities.get(parts[0]);
            if (provinceCities == null) {
                provinceCities = new LinkedHashMap<>();
                cities.put(parts[0], provinceCities);
            }
            provinceCities.put(parts[1], parts[2].split(","));
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picker at the bottom of the screen, on the builder's province, city and district
     * where the list has them.
     */
    public void show() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.addView(titleButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(titleButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    // Only three values go out. The library also passes the district's postal code
                    // as a fourth, so reading citySelected[3] throws
                    // ArrayIndexOutOfBoundsException here.
                    listener.onSelected(selected(provincePicker), selected(cityPicker), selected(districtPicker));
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        provincePicker = wheel(wheels);
        cityPicker = wheel(wheels);
        districtPicker = wheel(wheels);
        panel.addView(wheels);

        List<String> provinces = new ArrayList<>(cities.keySet());
        show(provincePicker, provinces, builder.defaultProvince, builder.provinceCyclic);
        showCities(builder.defaultCity, builder.defaultDistrict);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts(null);
            }
        });

        FrameLayout background = new FrameLayout(context);
        background.setBackgroundColor(builder.backgroundPop);
        background.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        popupWindow = new PopupWindow(background, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView titleButton(String text, View.OnClickListener onClick) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor(builder.titleTextColor));
        button.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        button.setOnClickListener(onClick);
        return button;
    }

    private NumberPicker wheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setPadding(builder.padding, 0, builder.padding, 0);
        // NumberPicker gains these setters only at API 29, so below it the builder's textColor and
        // textSize have no effect, unlike the library's own wheels.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(builder.textColor);
            picker.setTextSize(builder.textSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void showCities(String city, String district) {
        show(cityPicker, new ArrayList<>(cities.get(selected(provincePicker)).keySet()), city, builder.cityCyclic);
        showDistricts(district);
    }

    private void showDistricts(String district) {
        String[] districts = cities.get(selected(provincePicker)).get(selected(cityPicker));
        show(districtPicker, Arrays.asList(districts), district, builder.districtCyclic);
    }

    /**
     * Puts the items on the wheel and turns it to the wanted one, or to the first.
     */
    private static void show(NumberPicker picker, List<String> items, String wanted, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(Math.max(0, items.indexOf(wanted)));
        picker.setWrapSelectorWheel(cyclic);
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    public interface OnCityItemClickListener {
        /**
         * Gets province, city and district.
         */
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String titleTextColor = "#000000";
        private int backgroundPop = 0xa0000000;
        private String defaultProvince;
        private String defaultCity;
        private String defaultDistrict;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int padding;

        public Builder(Context context) {
            this.context = context;
        }

        /** Wheel text size, in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Colour of the cancel and confirm texts, as "#rrggbb". */
        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /** Colour over the screen behind the picker. */
        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        /** Province shown first. */
        public Builder province(String province) {
            this.defaultProvince = province;
            return this;
        }

        /** City shown first. */
        public Builder city(String city) {
            this.defaultCity = city;
            return this;
        }

        /** District shown first. */
        public Builder district(String district) {
            this.defaultDistrict = district;
            return this;
        }

        /** Wheel text colour. */
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Whether the province wheel wraps around. */
        public Builder provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        /** Whether the city wheel wraps around. */
        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        /** Whether the district wheel wraps around. */
        public Builder districtCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        /** Rows a wheel shows; a NumberPicker always shows three, so the count is not kept. */
        public Builder visibleItemsCount(int visibleItems) {
            return this;
        }

        /** Padding around the texts, in pixels. */
        public Builder itemPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
