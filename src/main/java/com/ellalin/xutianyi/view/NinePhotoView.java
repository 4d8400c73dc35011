/*
 * Lays out square image tiles four to a row, followed by one trailing add tile that opens a choice
 * dialog and forwards the pick to a listener as select-photo or take-photo. Each addPhoto call
 * appends a path and a marker id, then adds a new empty ImageView while there are fewer than nine
 * photos, so the child count stays one above the photo count until the limit. onMeasure works out
 * the tile size from the available width and stores each child's offset in the custom
 * LayoutParams. onLayout then places the children and decides by index whether a tile shows the
 * add icon or loads its photo path through the shared ImageLoader.
 */
package com.ellalin.xutianyi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellalin.xutianyi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NinePhotoView extends ViewGroup {


    private OnItemClickListener mOnItemClickListener;
    private View addPhotoView;
    /**
     * This listener is attached only to the add tile, in onLayout.
     */
    private OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            addPhotoBtnClick();
        }
    };

    public void addPhotoBtnClick() {
        final CharSequence[] items = {"选择照片", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 处理用户选择的事件
                if (mOnItemClickListener != null) {
                    // The choice is matched by label text, so the labels in items and this
                    // comparison must stay the same.
                    if (items[which].equals("选择照片"))
                        mOnItemClickListener.onSelectPhoto();
                    else
                        mOnItemClickListener.onTakePhoto();
                }
            }
        });
        builder.show();
    }

    public interface OnItemClickListener {
        void onSelectPhoto();

        void onTakePhoto();
    }

    /**
     * onMeasure fills left and top, and onLayout reads them, so measuring has to happen before
     * layout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int left = 0;
        public int top = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static final int PHOTO_NUMBER = 4;
    public static final int MAX_PHOTO_NUMBER = 9;
    /**
     * Spacing defaults to 32 px and is replaced by the styleable attributes in the constructor.
     */
    int hSpace = 32;
    int vSpace = 32;
    /**
     * Only the size of this list is used, as the photo count; the ids it holds are never read.
     */
    private List<Integer> constImageIds;
    private List<String> lsPhotoPath;
    int childWidth = 0;
    int childHeight = 0;

    public NinePhotoView(Context c) {
        this(c, null);
    }

    public NinePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        constImageIds = new ArrayList<Integer>();

        TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.NinePhotoView, 0, 0);
        // Styleable indices 0 and 1 hold the horizontal and vertical spacing.
        hSpace = t.getDimensionPixelSize(0, hSpace);
        vSpace = t.getDimensionPixelSize(1, vSpace);
        t.recycle();
        addPhotoView = new ImageView(context);
        addView(addPhotoView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rw = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        // Four tiles fit in the width after three gaps: width 1000 with hSpace 32 gives (1000 -
        // 96) / 4 = 226.
        childWidth = (rw - hSpace * (PHOTO_NUMBER - 1)) / PHOTO_NUMBER;
        childHeight = childWidth;
        // Measure Children

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // The cast holds because checkLayoutParams and generateLayoutParams give every child
            // this LayoutParams type.
            LayoutParams lParams = (LayoutParams) child.getLayoutParams();

            // Example with tile 226 and both spaces 32: child 5 sits in column 1, row 1, so left =
            // 258 and top = 1 * (226 + 32) = 258.
            lParams.left = i % PHOTO_NUMBER == 0 ? 0 : (i % PHOTO_NUMBER)
                    * (childWidth + hSpace);
            lParams.top = (i / PHOTO_NUMBER) * (childWidth + vSpace);
        }
        int vw = rw;
        // With fewer than four children the width shrinks to the tiles used, trailing gap
        // included: two children give 2 * 258 = 516.
        if (childCount < PHOTO_NUMBER)
            vw = childCount * (childWidth + hSpace);
        int vh;
        // Rows are rounded up: five children need two rows, giving 2 * 258 = 516. childWidth is
        // used as the row height because the tiles are square.
        if (childCount % PHOTO_NUMBER != 0)
            vh = (childCount / PHOTO_NUMBER + 1) * (childWidth + vSpace);
        else
            vh = (childCount / PHOTO_NUMBER) * (childWidth + vSpace);
        setMeasuredDimension(vw, vh);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast relies on the constructor and addPhoto adding only ImageViews.
            ImageView child = (ImageView) getChildAt(i);
            LayoutParams lParams = (LayoutParams) child.getLayoutParams();
            child.layout(lParams.left, lParams.top, lParams.left + childWidth,
                    lParams.top + childHeight);
            // The child whose index equals the photo count is the add tile; at nine photos there
            // is none, so every child shows a photo.
            if (i == constImageIds.size() && constImageIds.size() != MAX_PHOTO_NUMBER) {
                child.setImageResource(R.mipmap.tj);
                child.setOnClickListener(onClick);
            } else {
                // Indices below the photo count map to paths. With no photos, only child 0 exists
                // and it takes the branch above, so the null list is never read.
                String url = lsPhotoPath.get(i);
                // The tile that was the add tile before the last addPhoto becomes a photo tile, so
                // its old click listener is removed here.
                child.setOnClickListener(null);
                ImageLoader.getInstance().displayImage(url, child);
            }
        }
    }

    public void addPhoto(String photoPath) {
        if (lsPhotoPath == null)
            lsPhotoPath = new ArrayList<String>();
        // The path list is created on the first add.
        lsPhotoPath.add(photoPath);
        constImageIds.add(R.mipmap.changgui);
        // Remeasuring gives the new tile and the new add tile their positions.
        requestLayout();
        invalidate();
        // The count is checked after the increment, so the ninth photo adds no new add tile.
        if (constImageIds.size() < MAX_PHOTO_NUMBER) {
            ImageView newChild = new ImageView(getContext());
            addView(newChild);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other type is rejected, so the view converts it through generateLayoutParams(p).
        return p instanceof LayoutParams;
    }

    //实现这个接口，动态为控件添加点击事件
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
