/*
 * Shows one large bitmap. newInstance stores the Bitmap as a Parcelable under "bigImage", and
 * onCreateView reads it back and sets it on the ImageView inflated from big_images_fragment.
 */
package com.welnovio.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class BoatImageFragment extends Fragment {
   public static final BoatImageFragment newInstance(Bitmap imageToLoad) {
      BoatImageFragment fragment = new BoatImageFragment();
      Bundle args = new Bundle(1);
      args.putParcelable("bigImage", imageToLoad);
      fragment.setArguments(args);
      return fragment;
   }

   @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // This reads only getArguments(), so the bitmap is whatever newInstance stored. A fragment
      // created without newInstance has null arguments and fails here.
      Bitmap imageToLoad = getArguments().getParcelable("bigImage");
      View view = inflater.inflate(R.layout.big_images_fragment, container, false);
      ImageView imageView = (ImageView) view.findViewById(R.id.imageBigFragment);
      imageView.setImageBitmap(imageToLoad);
      return view;
   }
}
