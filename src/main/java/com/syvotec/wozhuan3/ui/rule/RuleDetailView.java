/*
 * Compound view that inflates a rule-detail layout into itself and hands its text views, image
 * view and two buttons to callers through getters. Callers fill the texts and set the image
 * through setIvTitleImageResId, which also records the resource id. On a configuration change the
 * view saves the three texts and that id in its own SavedState and blocks its children from saving
 * their own state. On restore it writes the saved values back into the same child views.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotec.wozhuan3.R;

public class RuleDetailView extends LinearLayout {

    TextView tvRuleDesc, tvRuleFromTo, tvRuleImageText;
    ImageView ivTitleImage;
    private  TextView btnManage,btnDel;
    /**
     * Last image resource set through setIvTitleImageResId; it stays 0 until that setter is
     * called, and 0 is also the value restore treats as "no image".
     */
    private  int imageResId;

    public RuleDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public RuleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RuleDetailView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Runs at the end of initViews but has an empty body, so it currently does nothing.
     */
    private void initExtras(){

    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_rule_detail_info_2, this, true);
        tvRuleDesc = findViewById(R.id.tv_rule_desc);
        tvRuleFromTo  = findViewById((R.id.tv_rule_from_to));
        tvRuleImageText  = findViewById((R.id.tv_rule_image_text));
        ivTitleImage = findViewById(R.id.iv_background);
        btnManage  = findViewById((R.id.btn_manage));
        btnDel  = findViewById((R.id.btn_delete));

        initExtras();
    }

    /**
     * 只恢复本身View的状态，不分发给子View
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Children inflated from the same layout share ids, so with several of these views in one
        // hierarchy their saved states would overwrite each other; the texts are saved in
        // SavedState instead.
        super.dispatchThawSelfOnly(container);
    }

    /**
     * 只保存本身View的状态，不分发给子View
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        super.dispatchFreezeSelfOnly(container);
    }

    public TextView getBtnDel() {
        return btnDel;
    }

    public TextView getBtnManage() {
        return btnManage;
    }

    public ImageView getIvTitleImage() {
        return ivTitleImage;
    }

    public TextView getTvRuleDesc() {
        return tvRuleDesc;
    }

    public TextView getTvRuleFromTo() {
        return tvRuleFromTo;
    }

    public TextView getTvRuleImageText() {
        return tvRuleImageText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the image id and the three texts are captured; the button views and any other child
        // state are not kept.
        return new SavedState(superState, imageResId, tvRuleDesc.getText().toString(), tvRuleImageText.getText().toString(), tvRuleFromTo.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having been produced by onSaveInstanceState above.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // A zero id leaves whatever image the layout already shows and keeps imageResId unchanged.
        if (savedState.getImageResId() != 0) {
            imageResId = savedState.getImageResId();
            ivTitleImage.setImageResource(imageResId);
        }
        tvRuleDesc.setText(savedState.getDescText());
        tvRuleImageText.setText(savedState.getImageText());
        tvRuleFromTo.setText(savedState.getFromToText());
    }

    /**
     * Only the stored reference changes; the passed view is not added to this layout.
     */
    public void setBtnDel(TextView btnDel) {
        this.btnDel = btnDel;
    }

    public void setBtnManage(TextView btnManage) {
        this.btnManage = btnManage;
    }

    /**
     * The field and the shown image are updated together, so the id saved later matches what is on
     * screen.
     */
    public void setIvTitleImageResId(int imageResId) {
        this.imageResId = imageResId;
        this.ivTitleImage.setImageResource(imageResId);
    }

    /**
     * 保存本视图的图片资源和各文字内容
     */
    protected  static class SavedState extends BaseSavedState{
        private final int imageResId;
        private final String descText,imageText,fromToText;

        public int getImageResId() {
            return imageResId;
        }

        public String getDescText() {
            return descText;
        }

        public String getFromToText() {
            return fromToText;
        }

        public String getImageText() {
            return imageText;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order must match the read order in SavedState(Parcel): int, then
            // description, image text and from-to text; swapping two strings would put each text
            // into the wrong view on restore.
            out.writeInt(imageResId);
            out.writeString(descText);
            out.writeString(imageText);
            out.writeString(fromToText);
        }

        private SavedState(Parcelable superState, int imageResId, String descText, String imageText, String fromToText){
            super(superState);
            this.imageResId = imageResId;
            this.descText = descText;
            this.imageText = imageText;
            this.fromToText = fromToText;
        }

        private SavedState(Parcel in) {
            super(in);
            imageResId = in.readInt();
            descText = in.readString();
            imageText = in.readString();
            fromToText = in.readString();
        }

        /**
         * The framework uses this creator to rebuild SavedState from a parcel when the view is
         * restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


}
