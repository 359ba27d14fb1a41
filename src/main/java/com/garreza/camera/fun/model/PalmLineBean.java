/*
 * Holds one palm-line section parsed from JSON: a type string, a description and a list of
 * analysis entries. Each entry has text plus image URLs for male and female. getLineType turns the
 * type string into one of four int constants. Both classes implement Serializable, so they can be
 * passed through Java serialization.
 */
package com.garreza.camera.fun.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PalmLineBean implements Serializable {

    public static final int LINE_TYPE_LOVE = 1; // 爱情线

    public static final int LINE_TYPE_CAREER = 2; // 事业线

    public static final int LINE_TYPE_LIFE = 3; // 生命线

    public static final int LINE_TYPE_FATE = 4; // 命运线

    /**
     * An empty marker annotation with no retention or value set. It only labels getLineType's
     * return value.
     */
    public @interface PalmLineType {

    }

    private String type;
    private String desc;
    private List<PalmLineAnalysisBean> child;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<PalmLineAnalysisBean> getChild() {
        return child;
    }

    public void setChild(List<PalmLineAnalysisBean> child) {
        this.child = child;
    }

    /**
     * Maps "love" to 1, "career" to 2 and "life" to 3. Any other string, including null, gives
     * LINE_TYPE_FATE (4).
     */
    public @PalmLineType
    int getLineType() {
        if ("love".equals(type)) {
            return LINE_TYPE_LOVE;
        } else if ("career".equals(type)) {
            return LINE_TYPE_CAREER;
        } else if ("life".equals(type)) {
            return LINE_TYPE_LIFE;
        } else {
            return LINE_TYPE_FATE;
        }
    }

    public static class PalmLineAnalysisBean implements Serializable {

        private String analyze;
        /**
         * Gson fills these fields from the JSON keys "img_female" and "img_male". The field
         * analyze uses its own name as the key.
         */
        @SerializedName("img_female")
        private String imgFemale;
        @SerializedName("img_male")
        private String imgMale;

        public String getImgMale() {
            return imgMale;
        }

        public void setImgMale(String imgMale) {
            this.imgMale = imgMale;
        }

        public String getImgFemale() {
            return imgFemale;
        }

        public void setImgFemale(String imgFemale) {
            this.imgFemale = imgFemale;
        }

        public String getAnalyze() {
            return analyze;
        }

        public void setAnalyze(String analyze) {
            this.analyze = analyze;
        }
    }

}
