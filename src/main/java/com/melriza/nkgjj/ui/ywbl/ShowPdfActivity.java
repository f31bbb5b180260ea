/*
 * Displays a PDF stored on the device. initParams reads the title, path and name extras and joins
 * path and name into a File. If the file exists, displayfromfile turns it into a Uri and loads it
 * into the PDFView found in findView. A missing file shows a toast and leaves the viewer empty.
 * The page-change and load listeners only log.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.File;

/** 显示pdf文件
 */
public class ShowPdfActivity extends BaseActivity
{
    private static final String TAG = "ShowPdfActivity";
    private String  title;
    private String  filepath = "";
    private PDFView pdfView;

    private String filename;


    @Override
    protected void initParams()
    {

        showBackwardView(true);
        showForwardView(true);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        setTitle(title);
        filepath = intent.getStringExtra("path");
        filename = intent.getStringExtra("name");

        File file = new File(filepath,filename);
        // Returning here also skips the saved-file toast, which appears only after the viewer has
        // been handed an existing file.
        if (!file.exists())
        {
            ToastUtils.showShort(this,"文件不存在，打开失败");
            return;
        }
        displayfromfile(file);
        ToastUtils.showLong(this, "文件已保存至您的手机中，请在\"文件管理--文档\"中查看");

    }

    @Override
    protected int getLayout()
    {
        return R.layout.layout_gjjjczm;
    }

    @Override
    protected void findView()
    {
        pdfView = (PDFView) findViewById(R.id.pdfView1);
    }

    private  void displayFromFile1(String path, String name)
    {
        showProgress();
    }
    private void showProgress()
    {
        mprogressHUD = ProgressHUD.show(this, "显示中...", false, false, null);
    }

    /**
     *      Android 7.0 及以上需通过 FileProvider 获取文件 Uri
     */
    private void displayfromfile(File file)
    {
        Uri uri;
        // From API 24 a content Uri is made through FileProvider. The authority must match a
        // provider configured for the app and the file must lie in one of its configured paths, or
        // getUriForFile throws IllegalArgumentException. Older versions use the plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(this, "com.melriza.nkgjj.fileProvider", file);
        } else
        {
            uri = Uri.fromFile(file);
        }
        Log.e(TAG, "pdffile=====存在");
        // Opens at page 0 with no password, no scroll handle and no gap between pages, with
        // annotation rendering and antialiasing on; load() starts rendering, and the listeners
        // receive the draw, page and completion events.
        pdfView.fromUri(uri)
                .defaultPage(0)
                .onDraw(mOnDrawListener)
                .onDrawAll(mOnDrawListener)
                .onLoad(mOnLoadCompleteListener)
                .onPageChange(mOnPageChangeListener)
                .enableAnnotationRendering(true)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }

    /**
     * Receives the current page index and total page count on each change and only logs them.
     */
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener()
    {
        @Override
        public void onPageChanged(int page, int pageCount)
        {
            Log.i("pdf", "onPageChanged() ...page : " + page + " ," + "pageCount: " + pageCount);

        }
    };
    private OnLoadCompleteListener mOnLoadCompleteListener = new OnLoadCompleteListener()
    {
        @Override
        public void loadComplete(int nbPages)
        {
            Log.i("pdf", "loadComplete() ...nbPages : " + nbPages);
        }
    };
    private OnDrawListener mOnDrawListener = new OnDrawListener()
    {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage)
        {

        }
    };
}
