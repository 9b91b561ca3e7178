/*
 * Displays one charter boat's details. newInstance packs a CharterInfo's fifteen text fields,
 * eleven language booleans, two insurance booleans, the favourite mark and an image string into
 * the argument bundle. onCreateView reads each value back by key into the fields and fills the
 * charter_list_fragment layout. It hides the flags and insurance logos whose entry is false, shows
 * the favourites icon when the boat is marked, and loads the picture through ImageUtils. The
 * prices button and the picture both hand control to the hosting BoatList activity, and
 * onSaveInstanceState writes the fields out again under the same keys.
 */
package com.welnovio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class CharterDetailFragment extends Fragment {
   private String averageFuel;
   private String berths;
   private String cabins;
   private String charterBoatName;
   private String charterCompany;
   private String charterHomePort;
   private String crewed;
   private String cruisingSpeed;
   private String fuelTankCapacity;
   private String heads;
   private String imageToLoad;
   private String length;
   private String maxSpeed;
   private String weeklyPrice;
   private String waterTankCapacity;
   private String built;
   private boolean favorite;
   /**
    * Language booleans in the order en, de, fr, it, ru, pt, es, jp, hr, si, cg, read by index 0 to
    * 10 in onCreateView.
    */
   private boolean[] flags;
   /**
    * Two booleans. Index 0 comes from insurance.yachtpool and controls
    * ivCharterInsuranceYachtpool; index 1 comes from insurance.pantaenius and controls
    * ivCharterInsurancePantaenius.
    */
   private boolean[] insurance;

   /**
    * The fragment has to be created here, because onCreateView reads everything from
    * getArguments() and indexes the flag and insurance arrays without null checks.
    */
   public static Fragment newInstance(String imageToLoad, CharterInfo charterInfo) {
      CharterDetailFragment fragment = new CharterDetailFragment();
      // 18 is only an initial capacity hint; nineteen entries are put below, and the bundle grows
      // as needed.
      Bundle args = new Bundle(18);
      // For example, a CharterInfo whose languages.hr is false puts false at index 8, and
      // onCreateView then hides ivFlagHr.
      boolean[] languageFlags = new boolean[]{charterInfo.languages.en, charterInfo.languages.de, charterInfo.languages.fr, charterInfo.languages.it, charterInfo.languages.ru, charterInfo.languages.pt, charterInfo.languages.es, charterInfo.languages.jp, charterInfo.languages.hr, charterInfo.languages.si, charterInfo.languages.cg};
      // The array has exactly two entries and onCreateView reads insurance[0] and insurance[1].
      // Adding another insurance means extending this array and that code together.
      boolean[] insuranceFlags = new boolean[]{charterInfo.insurance.yachtpool, charterInfo.insurance.pantaenius};
      args.putString("charterBoatName", charterInfo.boatName);
      // onCreateView and onSaveInstanceState use these keys exactly as written here. If a key is
      // changed in one place only, the read returns null and that field is blank on screen.
      args.putString("weaklyPrice", charterInfo.weeklyPrice);
      args.putString("charterHomePort", charterInfo.homePort);
      args.putString("charterCompany", charterInfo.company);
      args.putString("cabins", charterInfo.cabins);
      args.putString("berths", charterInfo.berths);
      args.putString("heads", charterInfo.heads);
      args.putString("crewed", charterInfo.crewed);
      args.putString("built", charterInfo.built);
      args.putString("lenght", charterInfo.length);
      args.putString("cuiringSpeed", charterInfo.cruisingSpeed);
      args.putString("maxSpeed", charterInfo.maxSpeed);
      args.putString("averageFuel", charterInfo.averageFuel);
      args.putString("fuelTankCap", charterInfo.fuelTankCapacity);
      args.putString("watherTankCap", charterInfo.waterTankCapacity);
      args.putBooleanArray("flags", languageFlags);
      args.putBooleanArray("insurance", insuranceFlags);
      args.putString("imageToLoad", imageToLoad);
      args.putBoolean("isFavorites", charterInfo.favorite);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Builds the view only from getArguments(); savedInstanceState is not read, so the arguments
    * from newInstance are the only source of the displayed values.
    */
   @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.charter_list_fragment, container, false);
      charterBoatName = getArguments().getString("charterBoatName");
      weeklyPrice = getArguments().getString("weaklyPrice");
      charterHomePort = getArguments().getString("charterHomePort");
      charterCompany = getArguments().getString("charterCompany");
      cabins = getArguments().getString("cabins");
      berths = getArguments().getString("berths");
      heads = getArguments().getString("heads");
      crewed = getArguments().getString("crewed");
      built = getArguments().getString("built");
      length = getArguments().getString("lenght");
      cruisingSpeed = getArguments().getString("cuiringSpeed");
      maxSpeed = getArguments().getString("maxSpeed");
      averageFuel = getArguments().getString("averageFuel");
      fuelTankCapacity = getArguments().getString("fuelTankCap");
      waterTankCapacity = getArguments().getString("watherTankCap");
      imageToLoad = getArguments().getString("imageToLoad");
      // Null here if the arguments lack the key, which would make the flags[0] check throw;
      // newInstance always supplies an eleven-entry array.
      flags = getArguments().getBooleanArray("flags");
      insurance = getArguments().getBooleanArray("insurance");
      favorite = getArguments().getBoolean("isFavorites");
      TextView boatNameText = (TextView)v.findViewById(R.id.tvCharterBoatName);
      TextView cabinsText = (TextView)v.findViewById(R.id.tvCharterCabins);
      TextView berthsText = (TextView)v.findViewById(R.id.tvCharterBerths);
      TextView headsText = (TextView)v.findViewById(R.id.tvCharterHeads);
      TextView crewedText = (TextView)v.findViewById(R.id.tvCharterCrewed);
      TextView builtText = (TextView)v.findViewById(R.id.tvCharterBuilt);
      TextView weeklyPriceText = (TextView)v.findViewById(R.id.tvCharterWeeklyPrice);
      TextView homePortText = (TextView)v.findViewById(R.id.tvCharterHomePort);
      TextView companyText = (TextView)v.findViewById(R.id.tvCharterCompanyName);
      TextView lengthText = (TextView)v.findViewById(R.id.tvCharterLenght);
      TextView cruisingSpeedText = (TextView)v.findViewById(R.id.tvCharterCruisingSpeed);
      TextView maxSpeedText = (TextView)v.findViewById(R.id.tvCharterMaxSpeed);
      TextView averageFuelText = (TextView)v.findViewById(R.id.tvCharterAverageFuel);
      TextView fuelCapacityText = (TextView)v.findViewById(R.id.tvCharterFuelCapacity);
      TextView waterTankCapacityText = (TextView)v.findViewById(R.id.tvCharterWatherTankCapacity);
      Button pricesButton = (Button)v.findViewById(R.id.btPrices);
      lengthText.setText(length);
      cruisingSpeedText.setText(cruisingSpeed);
      maxSpeedText.setText(maxSpeed);
      averageFuelText.setText(averageFuel);
      fuelCapacityText.setText(fuelTankCapacity);
      waterTankCapacityText.setText(waterTankCapacity);
      boatNameText.setText(charterBoatName);
      cabinsText.setText(cabins);
      berthsText.setText(berths);
      headsText.setText(heads);
      crewedText.setText(crewed);
      builtText.setText(built);
      weeklyPriceText.setText(weeklyPrice);
      homePortText.setText(charterHomePort);
      companyText.setText(charterCompany);
      ImageView boatImage = (ImageView)v.findViewById(R.id.ivCharterBoatImage);
      // ImageUtils.loadBitmap turns imageToLoad into the bitmap shown, during view creation and
      // before the click listeners are attached.
      boatImage.setImageBitmap(ImageUtils.loadBitmap(imageToLoad));
      ImageView yachtpoolInsurance = (ImageView) v.findViewById(R.id.ivCharterInsuranceYachtpool);
      ImageView pantaeniusInsurance = (ImageView) v.findViewById(R.id.ivCharterInsurancePantaenius);
      ImageView favoritesIcon = (ImageView) v.findViewById(R.id.ivInFavorites);
      ImageView flagEn = (ImageView)v.findViewById(R.id.ivFlagEn);
      ImageView flagDe = (ImageView)v.findViewById(R.id.ivFlagDe);
      ImageView flagFr = (ImageView)v.findViewById(R.id.ivFlagFr);
      ImageView flagIt = (ImageView)v.findViewById(R.id.ivFlagIt);
      ImageView flagRu = (ImageView)v.findViewById(R.id.ivFlagRu);
      ImageView flagPt = (ImageView)v.findViewById(R.id.ivFlagPt);
      ImageView flagEs = (ImageView)v.findViewById(R.id.ivFlagEs);
      ImageView flagJp = (ImageView)v.findViewById(R.id.ivFlagJp);
      ImageView flagHr = (ImageView)v.findViewById(R.id.ivFlagHr);
      ImageView flagSi = (ImageView)v.findViewById(R.id.ivFlagSi);
      ImageView flagCg = (ImageView)v.findViewById(R.id.ivFlagCg);
      // Flags left true keep the layout's default visibility.
      if (!flags[0]) {
         flagEn.setVisibility(View.GONE);
      }

      if (!flags[1]) {
         flagDe.setVisibility(View.GONE);
      }

      if (!flags[2]) {
         flagFr.setVisibility(View.GONE);
      }

      if (!flags[3]) {
         flagIt.setVisibility(View.GONE);
      }

      if (!flags[4]) {
         flagRu.setVisibility(View.GONE);
      }

      if (!flags[5]) {
         flagPt.setVisibility(View.GONE);
      }

      if (!flags[6]) {
         flagEs.setVisibility(View.GONE);
      }

      if (!flags[7]) {
         flagJp.setVisibility(View.GONE);
      }

      if (!flags[8]) {
         flagHr.setVisibility(View.GONE);
      }

      if (!flags[9]) {
         flagSi.setVisibility(View.GONE);
      }

      if (!flags[10]) {
         flagCg.setVisibility(View.GONE);
      }

      // Insurance logos follow the same rule as the flags: a false entry removes the logo with
      // GONE, and a true one keeps the layout's setting.
      if (!insurance[0]) {
         yachtpoolInsurance.setVisibility(View.GONE);
      }

      if (!insurance[1]) {
         pantaeniusInsurance.setVisibility(View.GONE);
      }

      // The favourites icon starts out non-visible in the layout and
      // is only ever turned on, never hidden, by this code.
      if (favorite) {
         favoritesIcon.setVisibility(View.VISIBLE);
      }

      // Both listeners cast getActivity() to BoatList, so the fragment must live in that activity
      // or a tap throws ClassCastException. The activity then shows the price list or the photo.
      pricesButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ((BoatList)getActivity()).showPriceList();
         }
      });
      boatImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ((BoatList)getActivity()).showPhoto(13);
         }
      });
      return v;
   }

   /**
    * Calls super first so the framework's own fragment state is kept. It then stores every field
    * under the argument keys, so the saved bundle has the same layout as the one from newInstance.
    */
   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("charterBoatName", charterBoatName);
      outState.putString("weaklyPrice", weeklyPrice);
      outState.putString("charterHomePort", charterHomePort);
      outState.putString("charterCompany", charterCompany);
      outState.putString("cabins", cabins);
      outState.putString("berths", berths);
      outState.putString("heads", heads);
      outState.putString("crewed", crewed);
      outState.putString("built", built);
      outState.putString("lenght", length);
      outState.putString("cuiringSpeed", cruisingSpeed);
      outState.putString("maxSpeed", maxSpeed);
      outState.putString("averageFuel", averageFuel);
      outState.putString("fuelTankCap", fuelTankCapacity);
      outState.putString("watherTankCap", waterTankCapacity);
      outState.putBooleanArray("flags", flags);
      outState.putBooleanArray("insurance", insurance);
      outState.putString("imageToLoad", imageToLoad);
      outState.putBoolean("isFavorites", favorite);
   }
}
