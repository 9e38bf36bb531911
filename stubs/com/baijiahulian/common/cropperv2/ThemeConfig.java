// Stand-in for the live-room SDK common image cropper: its theme
package com.baijiahulian.common.cropperv2;

public class ThemeConfig {
    private final int mainElementsColor;

    private ThemeConfig(int mainElementsColor) {
        this.mainElementsColor = mainElementsColor;
    }

    public int getMainElementsColor() {
        return mainElementsColor;
    }

    public static class Builder {
        private int color;

        public Builder setMainElementsColor(int color) {
            this.color = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(color);
        }
    }
}
