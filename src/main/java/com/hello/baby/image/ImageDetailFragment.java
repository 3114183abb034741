/*
 * Shows one full-screen image, either downloaded from a URL or read from a local file path, and
 * closes the hosting activity when the image is tapped. newInstance stores the path and a network
 * flag in the arguments, and onCreate reads them back. onCreateView inflates the layout and sets
 * up zooming for network images, and onActivityCreated starts the load once the views exist.
 * Network loads drive a progress bar and refresh the zoom helper when the bitmap arrives. Local
 * files load with no listener and no zoom, and an empty path shows a default drawable.
 */
package com.hello.baby.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hello.baby.R;
import com.hello.baby.utils.StrUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 查看大图页面
 */
public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    /**
     * Created only for network images, which is also the only branch whose load callback calls
     * update on it, so it is not read while null.
     */
    private PhotoViewAttacher mAttacher;
    private Activity mActivity;
    private boolean mIsNet = true;

    public static ImageDetailFragment newInstance(String imageUrl, boolean isNet) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("isNet", isNet);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without arguments the path is null and the flag is false, which leads to the default
        // drawable in onActivityCreated.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        Log.d("Han", "--" + mImageUrl);
        mIsNet = getArguments() != null ? getArguments().getBoolean("isNet") : false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // Network images get pinch zoom through the attacher, whose photo-tap listener closes the
        // activity.
        if (mIsNet) {
            mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    mActivity.finish();
                }
            });
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!StrUtil.isEmpty(mImageUrl)) {
            if (mIsNet) {
                ImageLoader.getInstance().displayImage(mImageUrl + "", mImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Each loader failure type maps to a short message for the user; UNKNOWN
                        // and any unlisted type both show the generic one.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                            default:
                                message = "未知的错误";
                                break;
                        }
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        // Tells the zoom helper the drawable changed, so its scaling matches the
                        // newly loaded bitmap.
                        mAttacher.update();
                    }
                });
            } else {
                // Local paths get a file scheme prefix so the loader reads from storage; with no
                // listener, the progress bar keeps its layout state.
                ImageLoader.getInstance().displayImage("file:///" + mImageUrl, mImageView);
            }
        } else {
            mImageView.setImageResource(R.drawable.default_photo_icon);
        }
    }
}
