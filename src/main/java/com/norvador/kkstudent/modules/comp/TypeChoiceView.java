/*
 * Builds a horizontal row of tappable labels from a string array. Each label stores its index as a
 * tag, so every click reaches one listener with the label's position and view. A click does not
 * change selection: the listener decides, and calls selected if it wants a label marked. reset
 * restores the texts and clears selection, and getTypes reports one slot per label. setTypeArrays
 * must run before reset or getTypes, because both walk the arrays it fills.
 */
package com.norvador.kkstudent.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;

import java.util.ArrayList;
import java.util.List;

public class TypeChoiceView extends LinearLayout implements View.OnClickListener {
    private OnItemCheckListener listener;
    private TextView[] textViews;
    private String[] types;

    public TypeChoiceView(Context context) {
        super(context);
        init();
    }

    public TypeChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Each inflated item is appended to this row. The index stored as its tag is the position that
     * onClick later reports.
     */
    public void setTypeArrays(String... types) {
        this.types = types;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        textViews = new TextView[types.length];
        for (int i = 0; i < types.length; i++) {
            View childView = inflater.inflate(R.layout.item_type_choice, this, false);
            textViews[i] = (TextView) childView.findViewById(R.id.item_type_tv);
            textViews[i].setText(types[i]);
            textViews[i].setTag(i);
            textViews[i].setOnClickListener(this);
            addView(childView);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag set in setTypeArrays is the boxed index, so casting it back gives the
            // label's position.
            listener.onItemChecked((int) view.getTag(), (TextView) view);
        }
    }

    /**
     * Texts are restored from types because callers may have changed a label's text, and getTypes
     * would otherwise report the changed text.
     */
    public void reset() {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText(types[i]);
            textViews[i].setSelected(false);
        }
    }

    public void selected(View view) {
        view.setSelected(true);
    }

    /**
     * The result has the same length and order as the labels. Selected labels give their current
     * text and the rest give null, so labels A, B, C with only B selected give [null, B, null].
     */
    public List<String> getTypes() {
        List<String> types = new ArrayList<>();
        for (TextView textView : textViews) {
            if (textView.isSelected())
                types.add(textView.getText().toString());
            else
                types.add(null);
        }
        return types;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position, TextView tv);
    }
}
