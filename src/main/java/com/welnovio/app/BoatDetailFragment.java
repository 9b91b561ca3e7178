/*
 * Displays one boat's details in a fragment. newInstance copies a BoatInfo's text fields, its
 * eleven language booleans, the favourite mark and an image string into the argument bundle.
 * onCreateView reads each value back under the same key into the fields, fills the inflated
 * boat_list_fragment layout, hides the flags of unsupported languages and loads the picture
 * through ImageUtils. onSaveInstanceState writes the same fields out again under those keys.
 * Tapping the picture passes control to the hosting BoatList activity.
 */
package com.welnovio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class BoatDetailFragment extends Fragment {
   private String dailyPrice;
   private String averageConsumption;
   private String cruisingSpeed;
   private String fuelTank;
   private String homePort;
   private String boatName;
   private String length;
   private String maxPerson;
   private String maxSpeed;
   private String owner;
   private String imageToLoad;
   /**
    * Eleven language booleans in the fixed order en, de, fr, it, ru, pt, es, jp, hr, si, cg.
    * onCreateView reads them by index, so the packing order in newInstance and the index checks
    * must stay in step.
    */
   private boolean[] flags;
   private boolean favorite;

   /**
    * The fragment has to be built through this factory. onCreateView reads every value from
    * getArguments(), so a fragment made with the bare constructor has no arguments and fails at
    * the first lookup there.
    */
   public static Fragment newInstance(String imageToLoad, BoatInfo boatInfo) {
      // Index 0 is en and index 10 is cg. For example, a boat with languages.fr false gets false
      // at index 2, and onCreateView then hides ivFlagFr.
      boolean[] languageFlags = new boolean[]{boatInfo.languages.en, boatInfo.languages.de, boatInfo.languages.fr, boatInfo.languages.it, boatInfo.languages.ru, boatInfo.languages.pt, boatInfo.languages.es, boatInfo.languages.jp, boatInfo.languages.hr, boatInfo.languages.si, boatInfo.languages.cg};
      BoatDetailFragment fragment = new BoatDetailFragment();
      // The 12 is only an initial capacity hint; the bundle grows to hold all thirteen entries put
      // below.
      Bundle args = new Bundle(12);
      args.putString("dailyPrice", boatInfo.dailyPrice);
      args.putString("boatname", boatInfo.boatName);
      args.putString("homePort", boatInfo.homePort);
      args.putString("owner", boatInfo.owner);
      args.putString("maxPerson", boatInfo.maxPerson);
      // onCreateView and onSaveInstanceState use these key strings character for character. If a
      // key is changed in one place only, the matching getString returns null and that text view
      // is left empty.
      args.putString("Lenght", boatInfo.length);
      args.putString("crusingSpeed", boatInfo.cruisingSpeed);
      args.putString("maxSpeed", boatInfo.maxSpeed);
      args.putString("averageConsuption", boatInfo.averageConsumption);
      args.putString("fuelTank", boatInfo.fuelTank);
      args.putBooleanArray("flags", languageFlags);
      args.putBoolean("isFavorites", boatInfo.favorite);
      args.putString("imageToLoad", imageToLoad);
      // The framework keeps this bundle and hands it back through getArguments() when it recreates
      // the fragment.
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Values come from getArguments(), not from the saved bundle parameter, so the view is rebuilt
    * from what newInstance stored.
    */
   @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View rootView = inflater.inflate(R.layout.boat_list_fragment, container, false);
      boatName = getArguments().getString("boatname");
      dailyPrice = getArguments().getString("dailyPrice");
      homePort = getArguments().getString("homePort");
      owner = getArguments().getString("owner");
      maxPerson = getArguments().getString("maxPerson");
      length = getArguments().getString("Lenght");
      cruisingSpeed = getArguments().getString("crusingSpeed");
      maxSpeed = getArguments().getString("maxSpeed");
      averageConsumption = getArguments().getString("averageConsuption");
      fuelTank = getArguments().getString("fuelTank");
      imageToLoad = getArguments().getString("imageToLoad");
      // If the arguments lack this key the result is null, and the flags[0] check below then
      // throws.
      flags = getArguments().getBooleanArray("flags");
      favorite = getArguments().getBoolean("isFavorites");
      ImageView boatImage = (ImageView)rootView.findViewById(R.id.boatImage);
      TextView boatNameText = (TextView)rootView.findViewById(R.id.tvBoatName);
      TextView dailyPriceText = (TextView)rootView.findViewById(R.id.tvDailyPrice);
      TextView homePortText = (TextView)rootView.findViewById(R.id.tvHomePort);
      TextView ownerText = (TextView)rootView.findViewById(R.id.tvOwner);
      TextView maxPersonsText = (TextView)rootView.findViewById(R.id.tvMaxPersons);
      TextView lengthText = (TextView)rootView.findViewById(R.id.tvLenght);
      TextView cruisingSpeedText = (TextView)rootView.findViewById(R.id.tvCruzingSpeed);
      TextView maxSpeedText = (TextView)rootView.findViewById(R.id.tvMaxSpeed);
      TextView avgFuelConsText = (TextView)rootView.findViewById(R.id.tvAvgFuelCons);
      TextView fuelTankText = (TextView)rootView.findViewById(R.id.tvFuelTank);
      ImageView flagEn = (ImageView)rootView.findViewById(R.id.ivFlagEn);
      ImageView flagDe = (ImageView)rootView.findViewById(R.id.ivFlagDe);
      ImageView flagFr = (ImageView)rootView.findViewById(R.id.ivFlagFr);
      ImageView flagIt = (ImageView)rootView.findViewById(R.id.ivFlagIt);
      ImageView flagRu = (ImageView)rootView.findViewById(R.id.ivFlagRu);
      ImageView flagPt = (ImageView)rootView.findViewById(R.id.ivFlagPt);
      ImageView flagEs = (ImageView)rootView.findViewById(R.id.ivFlagEs);
      ImageView flagJp = (ImageView)rootView.findViewById(R.id.ivFlagJp);
      ImageView flagHr = (ImageView)rootView.findViewById(R.id.ivFlagHr);
      ImageView flagSi = (ImageView)rootView.findViewById(R.id.ivFlagSi);
      ImageView flagCg = (ImageView)rootView.findViewById(R.id.ivFlagCg);
      // A hidden flag is View.GONE, so it also frees its space in the layout. A flag whose entry
      // is true keeps the visibility set in the layout file.
      if(!flags[0]) {
         flagEn.setVisibility(View.GONE);
      }

      if(!flags[1]) {
         flagDe.setVisibility(View.GONE);
      }

      if(!flags[2]) {
         flagFr.setVisibility(View.GONE);
      }

      if(!flags[3]) {
         flagIt.setVisibility(View.GONE);
      }

      if(!flags[4]) {
         flagRu.setVisibility(View.GONE);
      }

      if(!flags[5]) {
         flagPt.setVisibility(View.GONE);
      }

      if(!flags[6]) {
         flagEs.setVisibility(View.GONE);
      }

      if(!flags[7]) {
         flagJp.setVisibility(View.GONE);
      }

      if(!flags[8]) {
         flagHr.setVisibility(View.GONE);
      }

      if(!flags[9]) {
         flagSi.setVisibility(View.GONE);
      }

      if(!flags[10]) {
         flagCg.setVisibility(View.GONE);
      }

      // ImageUtils.loadBitmap turns the image string into a bitmap while the view is being built,
      // and that bitmap is set directly on the picture view.
      boatImage.setImageBitmap(ImageUtils.loadBitmap(imageToLoad));
      dailyPriceText.setText(dailyPrice);
      boatNameText.setText(boatName);
      homePortText.setText(homePort);
      ownerText.setText(owner);
      maxPersonsText.setText(maxPerson);
      lengthText.setText(length);
      cruisingSpeedText.setText(cruisingSpeed);
      maxSpeedText.setText(maxSpeed);
      avgFuelConsText.setText(averageConsumption);
      fuelTankText.setText(fuelTank);
      // The handler casts getActivity() to BoatList, so only that activity may host this fragment;
      // any other host throws ClassCastException on the first tap.
      boatImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ((BoatList)getActivity()).showPhoto(24);
         }
      });
      return rootView;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
   }

   @Override
   public final void onPause() {
      System.gc();
      super.onPause();
   }

   /**
    * Writes the fields under the same keys newInstance uses, so a bundle saved here has the same
    * shape as the argument bundle.
    */
   @Override
   public final void onSaveInstanceState(Bundle outState) {
      outState.putString("dailyPrice", dailyPrice);
      outState.putString("boatname", boatName);
      outState.putString("homePort", homePort);
      outState.putString("owner", owner);
      outState.putString("maxPerson", maxPerson);
      outState.putString("Lenght", length);
      outState.putString("crusingSpeed", cruisingSpeed);
      outState.putString("maxSpeed", maxSpeed);
      outState.putString("averageConsuption", averageConsumption);
      outState.putString("fuelTank", fuelTank);
      outState.putBooleanArray("flags", flags);
      outState.putString("imageToLoad", imageToLoad);
      outState.putBoolean("isFavorites", favorite);
   }
}
