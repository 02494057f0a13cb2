/*
 * Manages up to three RenvoRiaPartView slots inside one frame so that one, two or three photos can
 * be combined into a single picture. setTakeMode picks how many slots are shown and where they
 * sit. Each addPictureToPartViewMgr call then decodes a photo file, rotates it and fills the next
 * free slot, while updateShelter keeps later slots covered by a mask. getCompoundPic snapshots the
 * frame to a JPEG. All of this shares takeMode, pictureTotal and each view's taken flag, so call
 * init before a new round and setTakeMode before adding pictures.
 */
package net.sourceforge.ralsario;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.renvoria.main.utils.ImageViewUtil;
import com.renvoria.main.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RenvoRiaPartViewMgr {

    /**
     * The activity that supplies the views, resources, output files and toasts.
     */
    private MainActivity  context;

    private FrameLayout     framelayout_tupaimgr = null;
    private RenvoRiaPartView    DrawImageView_1 = null;
    private RenvoRiaPartView    DrawImageView_2 = null;
    private RenvoRiaPartView    DrawImageView_3 = null;
    private TAKE_MODE     takeMode = TAKE_MODE.SINGLE;
    /**
     * Counts pictures added since init. Its value picks the slot to fill (1 fills view 1, 2 fills
     * view 2, 3 fills view 3) and is compared with the mode's slot count to decide completion.
     */
    private int           pictureTotal = 0;
    /**
     * Loaded once in the constructor and shared by views 2 and 3 while they wait for their turn.
     */
    private Drawable      drawableMask = null;

    public static enum    TAKE_MODE{
        SINGLE,
        TWO,
        THREE
    };

    /**
     * The activity's content view must already contain all four ids, because the three slot views
     * are used straight away without a null check.
     */
    public RenvoRiaPartViewMgr(MainActivity c){
        context = c;
        framelayout_tupaimgr = (FrameLayout) context.findViewById(R.id.framelayout_tupaimgr);
        DrawImageView_1 = (RenvoRiaPartView) context.findViewById(R.id.tupaipartview_1);
        DrawImageView_2 = (RenvoRiaPartView) context.findViewById(R.id.tupaipartview_2);
        DrawImageView_3 = (RenvoRiaPartView) context.findViewById(R.id.tupaipartview_3);
        DrawImageView_1.setParentView(framelayout_tupaimgr);
        DrawImageView_2.setParentView(framelayout_tupaimgr);
        DrawImageView_3.setParentView(framelayout_tupaimgr);
        drawableMask = context.getResources().getDrawable(R.drawable.wdzy_resources_bj);
    }

    /**
     * Resets to a single empty slot. All three views go back to the SINGLE position, the count
     * restarts at 0 and the frame loses the white it takes when complete.
     */
    public void init(){
        takeMode = TAKE_MODE.SINGLE;
        pictureTotal = 0;
        framelayout_tupaimgr.setVisibility(View.VISIBLE);
        framelayout_tupaimgr.setBackgroundColor(Color.TRANSPARENT);
        DrawImageView_1.setVisibility(View.VISIBLE);
        DrawImageView_2.setVisibility(View.GONE);
        DrawImageView_3.setVisibility(View.GONE);
        // The two hidden views are reset to SINGLE as well; setTakeMode gives them their real
        // positions later.
        DrawImageView_1.init(RenvoRiaPartView.PIC_POSITION.SINGLE);
        DrawImageView_2.init(RenvoRiaPartView.PIC_POSITION.SINGLE);
        DrawImageView_3.init(RenvoRiaPartView.PIC_POSITION.SINGLE);
        // Clearing the flags makes updateShelter treat every slot as empty again.
        DrawImageView_1.setTakePic(false);
        DrawImageView_2.setTakePic(false);
        DrawImageView_3.setTakePic(false);
    }

    public TAKE_MODE getTakeMode() {
        return takeMode;
    }

    public void setTakeMode(TAKE_MODE takeMode) {
        this.takeMode = takeMode;
        if(takeMode == TAKE_MODE.SINGLE) {
            framelayout_tupaimgr.setVisibility(View.VISIBLE);
            DrawImageView_1.setVisibility(View.VISIBLE);
            DrawImageView_2.setVisibility(View.GONE);
            DrawImageView_3.setVisibility(View.GONE);

            // Only view 1 is repositioned here; the hidden views keep whatever position they had
            // before.
            DrawImageView_1.setPicPosition(RenvoRiaPartView.PIC_POSITION.SINGLE);
        }else if(takeMode == TAKE_MODE.TWO) {
            framelayout_tupaimgr.setVisibility(View.VISIBLE);
            DrawImageView_1.setVisibility(View.VISIBLE);
            DrawImageView_2.setVisibility(View.VISIBLE);
            DrawImageView_3.setVisibility(View.GONE);

            DrawImageView_1.setPicPosition(RenvoRiaPartView.PIC_POSITION.TWO_TOP);
            DrawImageView_2.setPicPosition(RenvoRiaPartView.PIC_POSITION.TWO_BOTTOM);
        }else if(takeMode == TAKE_MODE.THREE) {
            framelayout_tupaimgr.setVisibility(View.VISIBLE);
            DrawImageView_1.setVisibility(View.VISIBLE);
            DrawImageView_2.setVisibility(View.VISIBLE);
            DrawImageView_3.setVisibility(View.VISIBLE);

            DrawImageView_1.setPicPosition(RenvoRiaPartView.PIC_POSITION.THREE_TOP);
            DrawImageView_2.setPicPosition(RenvoRiaPartView.PIC_POSITION.THREE_BLEFT);
            DrawImageView_3.setPicPosition(RenvoRiaPartView.PIC_POSITION.THREE_BRIGHT);
        }else {
            // Reached only when the mode is null, since the enum has just these three values.
            framelayout_tupaimgr.setVisibility(View.GONE);
        }
        // Re-applies the masks for the new layout from the current taken flags; pictureTotal is
        // not reset.
        updateShelter();
    }

    public int getPictureTotal() {
        return pictureTotal;
    }


    /**
     * The next added picture goes into slot pictureTotal + 1. No view or mask is updated here.
     */
    public void setPictureTotal(int pictureTotal) {
        this.pictureTotal = pictureTotal;
    }

    /**
     * Finds the first slot without a picture, clears it to transparent and covers the slots after
     * it with the mask. For example, in THREE with view 1 taken and view 2 empty, view 2 turns
     * transparent and view 3 is masked. Once every slot is taken, nothing changes.
     */
    private void updateShelter() {
        if(takeMode == TAKE_MODE.SINGLE) {              //单拼模式
            if(!DrawImageView_1.isTakePic()){
                DrawImageView_1.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                DrawImageView_2.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                DrawImageView_3.setDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }else if(takeMode == TAKE_MODE.TWO) {
            if(!DrawImageView_1.isTakePic()){
                DrawImageView_1.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                DrawImageView_2.setDrawable(drawableMask);
                DrawImageView_3.setDrawable(drawableMask);
            }else if(!DrawImageView_2.isTakePic()){
                DrawImageView_2.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                DrawImageView_3.setDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }else if(takeMode == TAKE_MODE.THREE) {
            if(!DrawImageView_1.isTakePic()){
                DrawImageView_1.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                DrawImageView_2.setDrawable(drawableMask);
                DrawImageView_3.setDrawable(drawableMask);
            }else if(!DrawImageView_2.isTakePic()){
                DrawImageView_2.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                DrawImageView_3.setDrawable(drawableMask);
            }else if(!DrawImageView_3.isTakePic()){
                DrawImageView_3.setDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Setting the taken flag is what makes updateShelter move on to the next slot; invalidate
     * forces the new image to draw.
     */
    private void fillPartView1(Drawable drawable){
        DrawImageView_1.setDrawable(drawable);
        DrawImageView_1.setTakePic(true);  //已拍照
        DrawImageView_1.invalidate();
    }

    private void fillPartView2(Drawable drawable){
        DrawImageView_2.setDrawable(drawable);
        DrawImageView_2.setTakePic(true);  //已拍照
        DrawImageView_2.invalidate();
    }

    private void fillPartView3(Drawable drawable){
        DrawImageView_3.setDrawable(drawable);
        DrawImageView_3.setTakePic(true);  //已拍照
        DrawImageView_3.invalidate();
    }

    public void addPictureToPartViewMgr(File file, boolean mirror)
    {
        // The orientation is read before decoding because the file is deleted further down.
        int degree = getPicFileDegree(file.getAbsolutePath());
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file leaves the count and the views untouched and deletes nothing.
            return;
        }
        Bitmap bitmap=null;
        if (null != is) {
            try {
                //按视图尺寸采样解码，避免内存溢出
                bitmap = decodeSampledBitmapFromDescriptor(is.getFD());
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                if(file != null) {
                    file.delete();//删除图片
                }
                return;
            }
        }
        // The photo file is removed once decoding has been tried, whether or not a bitmap came
        // back.
        if(file != null) {
            file.delete();//删除图片
        }
        // Null when decoding failed or ran out of memory; the count is not raised, so the same
        // slot waits for the next picture.
        if (bitmap == null) {
            return;
        }
        bitmap = ImageViewUtil.rotateAndMirror(bitmap, degree, mirror);   //旋转拍照得到的照片
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),bitmap);

        if (drawable != null) {
            // Example: in THREE the third call raises the count to 3 and fills view 3. A fourth
            // call raises it to 4 but fills no view.
            pictureTotal++;
            if (pictureTotal == 1) {
                fillPartView1(drawable);
            }else if(pictureTotal == 2){
                fillPartView2(drawable);
            }else if(pictureTotal == 3){
                fillPartView3(drawable);
            }
            updateShelter();
            // The white background is part of the frame, so it ends up behind the photos in the
            // snapshot taken by getCompoundPic.
            if (getTakeSatus()) {
                framelayout_tupaimgr.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }
    }

    /**
     * First reads only the image size, then decodes again with a power-of-two sample size aimed at
     * half the size of view 1.
     */
    private Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fd) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // View 1's size is used for every slot. If the view has not been laid out yet, its width
        // is 0, the request is 0 and the sample size stays 1, which means a full-size decode.
        options.inSampleSize = calculateInSampleSize(options.outWidth,options.outHeight, DrawImageView_1.getWidth()/2, DrawImageView_1.getHeight()/2);

        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError is caught and turned into a null return.
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);  //oom

        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request. Example: 4000x3000 with a 500x400 request gives halves of 2000x1500; 2000>500 and
     * 1500>400 gives 2; 1000>500 and 750>400 gives 4; 500>500 fails, so the result is 4, a
     * 1000x750 decode.
     */
    public static int calculateInSampleSize( int width, int height,int requestedWidth, int requestedHeight) {
        int inSampleSize = 1;
        // A zero, negative or Integer.MAX_VALUE request, or an image that already fits, returns 1.
        if (requestedWidth > 0 && requestedHeight > 0 && requestedHeight !=Integer.MAX_VALUE && requestedWidth !=Integer.MAX_VALUE ) {
            if (width > requestedWidth || height > requestedHeight) {
                final int halfWidth = width/2;
                final int halfHeight = height/2;

                while((halfWidth / inSampleSize) > requestedWidth &&  (halfHeight / inSampleSize) >requestedHeight) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. If the EXIF data cannot be read, or
     * the orientation is any other value (flipped or undefined), the result is 0.
     */
    private int getPicFileDegree(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            // 读取图片中相机方向信息
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        }
        return degree;
    }


    /**
     * True once pictureTotal has reached the slot count of the current mode (1, 2 or 3). A null
     * mode always gives false.
     */
    public boolean getTakeSatus(){
        boolean bFinished = false;
        if(takeMode == TAKE_MODE.SINGLE) {
            if(pictureTotal >= 1){
                bFinished = true;
            }else
                bFinished = false;
        }else if(takeMode == TAKE_MODE.TWO) {
            if(pictureTotal >= 2){
                bFinished = true;
            }else
                bFinished = false;
        }else if(takeMode == TAKE_MODE.THREE) {
            if(pictureTotal >= 3){
                bFinished = true;
            }else
                bFinished = false;
        }
        return bFinished;
    }


    /**
     * Returns null only when the output file cannot be created or opened for writing.
     */
    public String getCompoundPic() {
        File pictureFile = context.getOutputMediaFile(1);
        String picPath = null;
        if (pictureFile == null) {
            context.showToast( "Couldn't create media image file; check storage permissions?");
        }else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (null != fos) {
                // The drawing cache captures the whole frame as it is drawn, including its
                // background and every visible slot with its mask; it is turned off again
                // afterwards.
                framelayout_tupaimgr.setDrawingCacheEnabled(true);
                Bitmap compoundPic = framelayout_tupaimgr.getDrawingCache();
                if (compoundPic != null) {
                    // JPEG quality on the 0 to 100 scale.
                    int image_quality = 70;
                    compoundPic.compress(Bitmap.CompressFormat.JPEG, image_quality, fos);
                }

                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                framelayout_tupaimgr.setDrawingCacheEnabled(false);
                // The path is set whenever the output stream opened, whether or not a snapshot was
                // written.
                picPath = pictureFile.getAbsolutePath();
            }
        }
        return picPath;
    }

};
