/*
 * Lets the user apply GPUImage filters to up to three photos from a PhotoItemList passed in the
 * intent. The user can switch between the photos through three thumbnail slots, delete one, or
 * save the filtered image over the photo's file. onCreate builds a byte-sized LRU bitmap cache, a
 * square overlay and label selector, the click handlers and the filter bar. initTopImage then
 * fills the thumbnails and selects the first photo. ChoicePic shows a photo from the cache, or
 * loads it asynchronously, and reapplies that photo's stored filter number. savePicture renders
 * the filtered view and overlays into a bitmap, and a background task writes it to file. On
 * success the task records the filter number and posts the updated list on the app bus as an
 * EffectDtoEvent.
 */
package com.renvoria.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.eventbus.EffectDtoEvent;
import com.renvoria.eventbus.Event;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.R;
import com.renvoria.main.adapter.SmallFilterAdapter;
import com.renvoria.main.effect.utils.EffectImageUtils;
import com.renvoria.main.effect.utils.EffectService;
import com.renvoria.main.effect.utils.EffectUtil;
import com.renvoria.main.effect.utils.FilterEffect;
import com.renvoria.main.effect.utils.GPUImageFilterTools;
import com.renvoria.main.effect.utils.LabelSelector;
import com.renvoria.main.effect.utils.PhotoItem;
import com.renvoria.main.effect.utils.PhotoItemList;
import com.renvoria.main.effect.utils.TagItem;
import com.renvoria.main.effect.view.LabelView;
import com.renvoria.main.effect.view.MyHighlightView;
import com.renvoria.main.effect.view.MyImageViewDrawableOverlay;
import com.renvoria.main.newutils.DeviceUtils;
import com.renvoria.main.newutils.DialogUtils;
import com.renvoria.main.newutils.ImageUtils;
import com.renvoria.main.newutils.Setting;
import com.renvoria.main.newutils.StringUtils;
import com.renvoria.main.utils.Utils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoEffectActivity extends BaseActivity {

    @ViewInject(R.id.save_btn)
    private TextView saveTv;

    @ViewInject(R.id.delete_btn)
    private TextView deleteTv;

    @ViewInject(R.id.gpuimage)
    GPUImageView mGPUImageView;

    @ViewInject(R.id.drawing_view_container)
    ViewGroup drawArea;

    private View commonLabelArea;

    private MyImageViewDrawableOverlay mImageView;

    private LabelSelector labelSelector;

    /**
     * Labels currently attached to the overlay; clearLabels removes each one and empties the list.
     */
    private List<LabelView> labels = new ArrayList<LabelView>();

    private TextView currentBtn;

    @ViewInject(R.id.first_image)
    private ImageView firstImage;

    @ViewInject(R.id.second_image)
    private ImageView secondImage;

    @ViewInject(R.id.three_image)
    private ImageView threeImage;


    @ViewInject(R.id.back_image)
    private ImageView backImage;


    @ViewInject(R.id.first_layout)
    private LinearLayout first_layout;

    @ViewInject(R.id.second_layout)
    private LinearLayout second_layout;

    @ViewInject(R.id.three_layout)
    private LinearLayout three_layout;

    /**
     * Index of the selected slot. It is used both in mPicList and in views, so slot i always shows
     * list item i.
     */
    private int mPosition = 0;

    /**
     * Thumbnail slots, set at the start of initTopImage and indexed by list position.
     */
    private ImageView[] views = new ImageView[3];

    @ViewInject(R.id.list_tools)
    private HListView hListview;

    private SmallFilterAdapter adapter;

    private int mFilterPosition = 0;

    private Bitmap currentBitmap;

    private PhotoItemList mPhotoList;

    /**
     * The photo currently selected. Asynchronous loads compare against it to drop results for a
     * photo that is no longer selected.
     */
    private PhotoItem mSelectPhotoItem;

    private List<FilterEffect> filters;

    /**
     * Keyed by the raw getImageUri string. Entries are measured in bytes, so the limit set in
     * onCreate is a byte budget.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_effect_layout);
        ViewUtils.inject(this);
        EffectUtil.clear();

        // Maximum heap size of this VM; exceeding this amount will throw an
        // OutOfMemory exception.
        final int mMemoryClass = (int) Runtime.getRuntime().maxMemory();
        // Use 1/8th of the available memory for this memory cache.
        final int mCacheSize = mMemoryClass / 8;
        // For example, a 256 MB heap gives a 32 MB cache. Both values are in bytes because
        // maxMemory reports bytes.
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per bitmap: a 1080×1080 ARGB_8888 image has 4320 row bytes, giving
                // 4,665,600 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        initView();
        initEvent();
        initFilterToolBar();
        // Without extras no list is read and initTopImage is not called, so no photo is selected.
        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            mPhotoList = (PhotoItemList) mBundle.getSerializable(Setting.BUNDLE_PICITEM_KEY);
            initTopImage();
        }
    }

    private void initView() {
        View overlay = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null);
        mImageView = (MyImageViewDrawableOverlay) overlay.findViewById(R.id.drawable_overlay);
        // The overlay is a square as wide as the screen. The label selector and the GPU view get
        // the same square so that all three layers line up.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DeviceUtils.getDisplayInfo(Setting.GLOBAL_CONTEXT).widthPixels,
                DeviceUtils.getDisplayInfo(Setting.GLOBAL_CONTEXT).widthPixels);
        mImageView.setLayoutParams(params);
        overlay.setLayoutParams(params);

        drawArea.addView(overlay);

        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
                DeviceUtils.getDisplayInfo(Setting.GLOBAL_CONTEXT).widthPixels,
                DeviceUtils.getDisplayInfo(Setting.GLOBAL_CONTEXT).widthPixels);
        labelSelector = new LabelSelector(this);
        labelSelector.setLayoutParams(rparams);

        drawArea.addView(labelSelector);
        // The selector starts hidden. Filter taps, overlay clicks and returning results hide it
        // again.
        labelSelector.hide();

        mGPUImageView.setLayoutParams(rparams);
    }

    private void initEvent() {
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("温馨提示", "是否需要删除该照片！", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the selected photo from the list, deletes its file and posts the
                        // shortened list. All three thumbnails are blanked first so the freed last
                        // slot shows nothing. initTopImage then redraws the remaining photos and
                        // selects the first, or finishes if none are left.
                        PhotoItem deleDto = mPhotoList.getmPicList().remove(mPosition);
                        Utils.deleteFile(deleDto.getImageUri());
                        App.getInstance().getmBus()
                                .post(new EffectDtoEvent("EffectDtoEvent", Event.TAG_MAIN).setmPhotoItemList(mPhotoList));
                        for (int i = 0; i < views.length; i++) {
                            views[i].setImageBitmap(null);
                        }
                        initTopImage();
                    }

                }, "取消", null);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        first_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the slot that is already selected does nothing. The second and third
                // slots also need the list to reach them, so for example with two photos the third
                // slot ignores taps.
                if (mPosition != 0) {
                    mPosition = 0;
                    ChoicePic(mPhotoList.getmPicList().get(0));
                    // Background level 1 marks the selected slot and level 0 the others. Every
                    // selection path sets all three levels.
                    first_layout.getBackground().setLevel(1);
                    second_layout.getBackground().setLevel(0);
                    three_layout.getBackground().setLevel(0);
                }

            }
        });
        second_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoList.getmPicList().size() >= 2 && mPosition != 1) {
                    mPosition = 1;
                    ChoicePic(mPhotoList.getmPicList().get(1));

                    first_layout.getBackground().setLevel(0);
                    second_layout.getBackground().setLevel(1);
                    three_layout.getBackground().setLevel(0);
                }
            }
        });
        three_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoList.getmPicList().size() >= 3 && mPosition != 2) {
                    mPosition = 2;
                    ChoicePic(mPhotoList.getmPicList().get(2));
                    first_layout.getBackground().setLevel(0);
                    second_layout.getBackground().setLevel(0);
                    three_layout.getBackground().setLevel(1);
                }
            }
        });
    }

    public void initTopImage() {
        views[0] = firstImage;
        views[1] = secondImage;
        views[2] = threeImage;

        // Each photo goes into the slot with its own index.
        for (int i = 0; i < mPhotoList.getmPicList().size(); i++) {
            ImageUtils.displayLocalImage(mPhotoList.getmPicList().get(i).getImageUri(), views[i], null);

        }

        if (mPhotoList.getmPicList().size() > 0) {
            ChoicePic(mPhotoList.getmPicList().get(0));
            mPosition = 0;
            first_layout.getBackground().setLevel(1);
            second_layout.getBackground().setLevel(0);
            three_layout.getBackground().setLevel(0);
        } else {
            finish();
        }

    }

    //更换照片
    public void ChoicePic(final PhotoItem mPhotoItem) {

        // A cache hit sets the image straight away. A miss starts an asynchronous load and sets
        // the image only in its callback.
        Bitmap bm = getBitmapFromMemCache(mPhotoItem.getImageUri());
        if (bm != null) {
            mSelectPhotoItem = mPhotoItem;
            currentBitmap = bm;
            mGPUImageView.setImage(currentBitmap);
        } else {
            mSelectPhotoItem = mPhotoItem;
            EffectImageUtils.asyncLoadImage(PhotoEffectActivity.this,
                    mPhotoItem.getImageUri().startsWith("file:") ? Uri.parse(mPhotoItem.getImageUri())
                            : Uri.parse("file://" + mPhotoItem.getImageUri()),
                    new EffectImageUtils.LoadImageCallback() {

                        @Override
                        public void callback(Bitmap result) {
                            // The result is cached even when stale, so returning to that photo is
                            // a hit. The identity check stops a slow earlier load from replacing
                            // the image of a photo chosen later.
                            addBitmapToMemoryCache(mPhotoItem.getImageUri(), result);
                            if (mSelectPhotoItem != mPhotoItem) {
                                return;
                            }
                            currentBitmap = result;
                            mGPUImageView.setImage(currentBitmap);
                        }

                    });
        }
        // These steps run as soon as loading starts, not when it finishes. Each switch clears
        // overlays and labels and restores the photo's saved filter.
        mImageView.clearOverlays();
        clearLabels();
        setFilter(mSelectPhotoItem.getFilterNum());
    }

    private void savePicture() {

        // The output takes the overlay view's on-screen size, a screen-width square, not the
        // source bitmap's size.
        Bitmap newBitmap = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(newBitmap);

        RectF dst = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        try {
            // capture() returns the filtered frame, which is scaled into dst. If it is
            // interrupted, the unfiltered currentBitmap is drawn instead.
            cv.drawBitmap(mGPUImageView.capture(), null, dst, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            cv.drawBitmap(currentBitmap, null, dst, null);
        }

        // Overlay content is painted over the photo before the bitmap is handed to the save task.
        EffectUtil.applyOnSave(cv, mImageView);

        new SavePicToFileTask().execute(newBitmap);

    }

    public void tagClick(View v) {

        TextView textView = (TextView) v;
        TagItem tagItem = new TagItem(0, textView.getText().toString());
        addLabel(tagItem);
    }

    public void clearLabels() {
        for (int i = 0; i < labels.size(); i++) {
            EffectUtil.removeLabelEditable(mImageView, drawArea, labels.get(i));
        }
        labels.clear();
    }

    /**
     * Returns false when the same button is tapped again. Otherwise it restores the previous
     * button's colour, removes its indicator, and marks the new button white with select_icon
     * underneath.
     */
    private boolean setCurrentBtn(TextView btn) {
        if (currentBtn == null) {
            currentBtn = btn;
        } else if (currentBtn.equals(btn)) {
            return false;
        } else {
            currentBtn.setTextColor(Color.rgb(208, 190, 185));
            currentBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        Drawable myImage = getResources().getDrawable(R.drawable.select_icon);
        btn.setTextColor(Color.rgb(255, 255, 255));
        btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, myImage);
        currentBtn = btn;
        return true;
    }

    private void initFilterToolBar() {
        filters = EffectService.getInst().getLocalFilters();
        adapter = new SmallFilterAdapter(PhotoEffectActivity.this, filters);
        hListview.setAdapter(adapter);
        hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                labelSelector.hide();
                // Tapping the filter that is already selected does not rebuild it.
                if (adapter.getSelectFilter() != position) {
                    setFilter(position);
                }
            }

        });
    }

    /**
     * filterNum indexes the local filter list. Values come from list positions or from a number
     * saved earlier from adapter.getSelectFilter.
     */
    public void setFilter(int filterNum) {
        adapter.setSelectFilter(filterNum);

        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this, filters.get(filterNum).getType());
        mGPUImageView.setFilter(filter);
        final GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        mFilterAdjuster.canAdjust();

    }

    private void addLabel(TagItem tagItem) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        labelSelector.hide();
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8080 produces a tag of type 0 and 9090 a tag of type 1. Both read the
        // PARAM_EDIT_TEXT extra, and empty text or missing data is ignored.
        if (8080 == requestCode && null != data) {
            String text = data.getStringExtra("PARAM_EDIT_TEXT");
            if (StringUtils.isNotEmpty(text)) {
                TagItem tagItem = new TagItem(0, text);
                addLabel(tagItem);
            }
        } else if (9090 == requestCode && null != data) {
            String text = data.getStringExtra("PARAM_EDIT_TEXT");
            if (StringUtils.isNotEmpty(text)) {
                TagItem tagItem = new TagItem(1, text);
                addLabel(tagItem);
            }
        }
    }

    private MyImageViewDrawableOverlay.OnDrawableEventListener wpEditListener = new MyImageViewDrawableOverlay.OnDrawableEventListener() {

        @Override
        public void onMove(MyHighlightView view) {

        }

        @Override
        public void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus) {

        }

        @Override
        public void onDown(MyHighlightView view) {

        }

        @Override
        public void onClick(MyHighlightView view) {
            labelSelector.hide();
        }

        @Override
        public void onClick(LabelView label) {
        }

    };

    /**
     * Logs the cache size before and after evictAll, then drops the cache reference.
     */
    public void clearCache() {
        if (mMemoryCache != null) {
            if (mMemoryCache.size() > 0) {
                Log.d("CacheUtils", "mMemoryCache.size() " + mMemoryCache.size());
                mMemoryCache.evictAll();
                Log.d("CacheUtils", "mMemoryCache.size()" + mMemoryCache.size());
            }
            mMemoryCache = null;
        }
    }

    /**
     * Synchronized because SavePicToFileTask calls this from its background thread. An existing
     * entry for the key is kept, not replaced, and null keys or bitmaps are skipped.
     */
    public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (mMemoryCache.get(key) == null && key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public synchronized Bitmap getBitmapFromMemCache(String key) {
        Bitmap bm = mMemoryCache.get(key);
        if (key == null) {
            bm = null;
        }
        return bm;
    }

    /**
     * The removed bitmap is recycled, so no holder may draw it afterwards.
     */
    public synchronized void removeImageCache(String key) {
        if (key != null) {
            if (mMemoryCache != null) {
                Bitmap bm = mMemoryCache.remove(key);
                if (bm != null)
                    bm.recycle();
            }
        }
    }

    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在处理图片");
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = null;
            try {
                // This is the composed bitmap built in savePicture.
                bitmap = params[0];
                // The new image is written beside the old file and takes its place only once whole,
                // so a failed write leaves the old photo.
                String written = EffectImageUtils.saveToFile(mSelectPhotoItem.getImageUri() + ".tmp", false, bitmap);
                Utils.deleteFile(mSelectPhotoItem.getImageUri());
                // The last four characters of the returned path are stripped: for example,
                // "/x/a.jpg.tmp" becomes "/x/a.jpg".
                File target = new File(written.substring(0, written.length() - ".tmp".length()));
                if (!new File(written).renameTo(target)) throw new IOException("图片写入失败: " + target);
                fileName = target.getAbsolutePath();
                addBitmapToMemoryCache(mSelectPhotoItem.getImageUri(), bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception fileName stays null, so onPostExecute skips every update.
                DialogUtils.showToastLong(Setting.GLOBAL_CONTEXT, "图片处理错误，请退出相机并重试");
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            dismissProgressDialog();
            // The filter number is stored only after a successful write, so ChoicePic restores it
            // the next time this photo is chosen.
            if (!StringUtils.isEmpty(fileName)) {
                //设置滤镜的编号
                mSelectPhotoItem.setFilterNum(adapter.getSelectFilter());
                // The image loader is cleared before the slot redisplays the rewritten file at the
                // same path.
                ImageUtils.clearImageLoader();
                ImageUtils.displayLocalImage(fileName, views[mPosition], null);

                // Listeners registered for Event.TAG_MAIN receive the whole list, not just the
                // changed item.
                App.getInstance().getmBus()
                        .post(new EffectDtoEvent("EffectDtoEvent", Event.TAG_MAIN).setmPhotoItemList(mPhotoList));
            }
        }
    }
}
