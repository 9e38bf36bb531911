package com.ixtavan.player.playback.bean;

import com.baijiahulian.livecore.models.LPExpressionModel;

import java.util.List;

/**
 * Reply of getExpressionInfo (and the offline expression.json): data.expression is the emoji list.
 */
public class ExpressionBean {
    public int code;
    public String message;
    public ExpressionData data;

    public static class ExpressionData {
        public List<LPExpressionModel> expression;
    }
}
