/*
 * Shows boat charter, day rent, transfer, nautical POI and weather data as pins on a Google map,
 * picking the layer from a deep link, an intent extra or the last saved map type. onCreate loads
 * the shared data arrays from the application object, reading programData.dat when a slot is
 * empty. It then restores the camera, installs the info-window adapter and cluster manager, and
 * calls refreshMarkers, which clears the map and adds the pins for mapType. Pin and info-window
 * taps come back through the cluster callbacks. These pick a pop-up icon or store the pin type in
 * preferences and send a little-endian request through ServerRequestTask. onPause saves camera and
 * subtype state for the next onCreate.
 */
package com.welnovio.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.OnNavigationListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

/*
 * Map display and navigation through the map 
 */
public class MapDisplay extends DrawerActivity implements
	OnRequestPermissionsResultCallback,
	OnNavigationListener,
	ClusterManager.OnClusterClickListener<PinClusterItem>,
	ClusterManager.OnClusterInfoWindowClickListener<PinClusterItem>,
    ClusterManager.OnClusterItemClickListener,
    ClusterManager.OnClusterItemInfoWindowClickListener
 {
	
	/**
	 * List position of the selected POI subtype. onPause saves it as "poiType" so onCreate can
	 * restore the action-bar selection.
	 */
	private int poiIndex;
	/**
	 * POI type id that a Sounding's typeId must equal for addMarkers to show it. It is always
	 * taken from poiTypeIds at the selected list position.
	 */
	private int poiTypeId;
	/**
	 * Maps an action-bar list position to a POI type id, and onClusterItemClick also searches it
	 * to find the pop-up icon. It must keep the same length and order as popUpIcons and as the
	 * fourteen POI list entries built in onCreate.
	 */
	private int[] poiTypeIds = { 1,2,3,4,5,6,11,12,13,14,21,22,23,24 };
	/**
	 * Pop-up icons in step with poiTypeIds: the icon at index i belongs to type id poiTypeIds[i].
	 * An entry added to one array needs a matching entry at the same index in the other.
	 */
	private static Integer[] popUpIcons = { R.drawable.marine_pop_up_icon, R.drawable.mooring_pop_up_icon,
			R.drawable.mooring_buoys_pop_up_icon,R.drawable.ancoraghes_pop_up_icon, R.drawable.harbormaster_pop_up_icon,
			R.drawable.petrol_stations_pop_up_icon,R.drawable.sigts_stations_pop_up_icon,R.drawable.restoraunts_pop_up_icon,
			R.drawable.night_life_pop_up_icon,R.drawable.casions_pop_up_icon, R.drawable.beaches_pop_up_icon,
			R.drawable.atm_pop_up_icon, R.drawable.pharmacies_pop_up_icon, R.drawable.hospitals_pop_up_icon };	
	/**
	 * Static, so every instance of this activity shares it. onCreate sets it while installing the
	 * action-bar list, so the next onNavigationItemSelected call is swallowed instead of
	 * refreshing the markers.
	 */
	private static boolean skipNavigation = false;
	// Field members
	private byte[] rawData = null;
	/**
	 * Typed views of the fifteen slots of dataArrays, assigned in slot order 0 to 14 in onCreate.
	 * charterPorts and regionAreas also carry the per-filter count that refreshMarkers recomputes
	 * on every charter refresh.
	 */
	private Waypoint[] charterPorts = null;
	private Marker2[] airports = null;
	private Polygon[] regionAreas = null;
	private Note[] yachtOwners = null;
	private TrackSegment[] yachtSearchEntries = null;
	private Beacon[] dayRentPoints = null;
	private ItemRecord[] boats = null;
	private Tile[] tiles = null;
	private Annotation[] companies = null;
	private Buoy[] landTransfers = null;
	private Sign[] seaTransfers = null;
	private Grid[] grids = null;
	private Sector[] sectors = null;
	/**
	 * The only typed array that refreshWeather replaces, taken from slot 13.
	 */
	private Chart[] weatherStations = null;
	private Sounding[] nauticalPois = null;
	/**
	 * Key passed to PinUtils.loadIdList to choose the favorites list. onOptionsItemSelected sets
	 * it just before each sendFavorites call.
	 */
	String typeName = null;
	/**
	 * Fifteen data slots from GlobalVariables, at fixed positions; for example slot 13 is always
	 * the Chart array and slot 0 the Waypoint array.
	 */
	private Object[] dataArrays = null;
	/**
	 * When true, ports and regions whose filtered count is zero still get a pin. It is reread from
	 * "showBlankPins" on every charter refresh.
	 */
	private boolean showBlankPins;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Boxed so that null can mean "not chosen yet". onCreate fills it from a deep link, the
	 * "typeOfMap" extra or the saved "typeofMap" preference. Values 0 to 4 select charter, day
	 * rent, transfer, POI and weather.
	 */
	Integer mapType = null;
	/**
	 * Action-bar list position, filled from preferences in onCreate only while still null.
	 */
	private Integer selectedSubType;
	/**
	 * Pop-up icon drawable chosen in onClusterItemClick and read by the info-window adapter. Null
	 * means the pop-up keeps its layout's own icon.
	 */
	Integer popUpIconRes = null;
	/**
	 * Marker whose info window was built last, so refreshMarkers can hide that window before it
	 * clears the map.
	 */
	Marker selectedMarker = null;
	/**
	 * Null until initMap fetches it from the fragment. Every map call in onCreate and later
	 * depends on it being set.
	 */
	GoogleMap map;
	private GoogleApiClient apiClient;
	/**
	 * Label and app URI for the app-indexing view action. onCreate sets them per map type, and
	 * onStart and onStop use them.
	 */
	private MapImageHolder appIndexInfo = new MapImageHolder(this, (byte) 0);
	private GoogleMap.InfoWindowAdapter infoWindowAdapter;
	UiSettings uiSettings;
	private CameraPosition cameraPosition;
	/**
	 * Unit style from the "units" preference, passed to the weather formatters for temperature and
	 * wind speed.
	 */
	private int units;
	/**
	 * Value from the application object's data status, written as the fourth int of every server
	 * request built here.
	 */
	int sessionId = 0;
	MapClusterManager<PinClusterItem> clusterManager;
	/**
	 * Holds only markers added straight to the map (regions and airports), keyed by marker, so the
	 * info-window adapter can find their item. Clustered pins are never stored here.
	 */
	HashMap <Marker, PinClusterItem> markerItems;
	/**
	 * Weather subtype 0 to 5, selecting sky, temperature, wind direction, wind speed, humidity or
	 * pressure icons in makeWeatherBitmaps.
	 */
	int weatherType;
	/**
	 * Sky code and wind direction of the last tapped pin. onClusterItemClick copies them and the
	 * weather balloon in getInfoWindow draws them.
	 */
	int balloonSkyCode;
	int balloonWindDirection;
	
	
	/*
	 * Draws a centered text label onto a copy of the pin graphic
	 */
	private Bitmap createLabelBitmap(int bitmaResource, String text, int textSizeOffset, int graphicType)	{
		
		int offset; 
		Bitmap bitmap;
		
		// The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
		// draw into a mutable bitmap. The labelled copy is what gets returned.
		bitmap = BitmapFactory.decodeResource(this.getResources(), bitmaResource);
		Bitmap labelledBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int dpi = metrics.densityDpi;		
		Paint paint = new Paint();
		Rect rect = new Rect();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		// Text size grows with screen density. At 320 dpi with textSizeOffset -6 the size is 320 / 8 -
		// 6 = 34 pixels.
		paint.setTextSize(dpi/8 + textSizeOffset );
		paint.getTextBounds(text, 0, text.length(), rect);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Horizontal start that centres the text. A 100-pixel-wide pin with 40-pixel-wide text
		// gives (100 - 40) / 2 = 30.
		offset = (labelledBitmap.getWidth() - rect.width())/2;	
		
		Canvas canvas = new Canvas(labelledBitmap);		
		// All three known graphic types draw the text at the same place, five pixels above
		// mid-height. Any other graphicType draws nothing and returns the unlabelled copy.
		switch (graphicType) {
		
		case R.drawable.pinmarine:						
			canvas.drawText(text, offset , labelledBitmap.getHeight()/2 - 5, paint);
			break;
		
		case R.drawable.pin_day_rent:
			canvas.drawText(text, offset , labelledBitmap.getHeight()/2 - 5, paint);
			break;
		
		case R.drawable.region:
			canvas.drawText(text, offset , labelledBitmap.getHeight()/2 - 5, paint);
			break;			
		}				                
		return labelledBitmap;			
	}
	
	/*
	 * Favorites send request and make favorite request list
	*/
	private void sendFavorites ( int requestType ) {

		// Get list of favorites		
		ArrayList<Integer> favorites = PinUtils.loadIdList ( typeName, this); 
		
		// If no favorites display toast
		if( favorites.isEmpty() ) {			
			Toast.makeText( this ,
					"Favorites empty", Toast.LENGTH_SHORT).show();
		}
		else {
				
			// Every request is a sequence of 32-bit little-endian ints written into this buffer,
			// which is then handed to ServerRequestTask.
			ByteArrayOutputStream output;			
			LittleEndianWriter myData;		   	    
			output = new ByteArrayOutputStream();				 
			myData = new LittleEndianWriter();
			
			
			// Each case writes the same layout: total byte length, request code, a fixed constant,
			// sessionId, id count, then one int per id. Only the request code, ServerRequestTask
			// code and stored pin type differ. An unknown requestType sends nothing.
			switch( requestType) {
			
			case 15:	// Yacht type markers
								
				// The length field counts the whole message: five header ints make 20 bytes, plus
				// 4 bytes per id. Three favorites give 20 + (3 << 2) = 32.
				myData.writeLittleEndianInt( output, 20 + ( favorites.size() << 2 ));
				myData.writeLittleEndianInt( output, 15 );				                    
				myData.writeLittleEndianInt( output, 201207040 );				                    
				myData.writeLittleEndianInt( output, sessionId );			                    
				myData.writeLittleEndianInt( output, favorites.size() );
				
				for ( int ix = 0; ix < favorites.size(); ix ++) {					
					myData.writeLittleEndianInt( output, favorites.get( ix ).intValue() );					
				}
				
				// Pin type and favorites flag go into preferences before the request starts, so
				// they are in place when the response is handled.
				prefsEditor.putString("typeOfPinSelected", Integer.toString( 1 ));
				prefsEditor.putBoolean("isFavorites", true );			
				prefsEditor.apply(); 			
				
				// Request code 15 is paired with task code 11, the same task code the single
				// charter-port request uses.
				new ServerRequestTask( this , output, 11 ).execute();							
				break;
				
				
			case 26:	// Day Rent type markers

				myData.writeLittleEndianInt( output, 20 + ( favorites.size() << 2 ));
				myData.writeLittleEndianInt( output, 26 );				                    
				myData.writeLittleEndianInt( output, 201207040 );				                    
				myData.writeLittleEndianInt( output, sessionId );			                    
				myData.writeLittleEndianInt( output, favorites.size() );

				for ( int ix = 0; ix < favorites.size(); ix ++) {					
					myData.writeLittleEndianInt( output, favorites.get( ix ).intValue() );					
				}				
				
				prefsEditor.putString("typeOfPinSelected", Integer.toString( 2 ));
				prefsEditor.putBoolean("isFavorites", true );			
				prefsEditor.apply(); 							
								
				// Day rent favorites use task code 21 and store pin type 2, the same values as a
				// single day rent request.
				new ServerRequestTask( this , output, 21 ).execute();							
				break;
				
			case 45:	// Boat taxi 

				myData.writeLittleEndianInt( output, 20 + ( favorites.size() << 2 ));
				myData.writeLittleEndianInt( output, 45 );				                    
				myData.writeLittleEndianInt( output, 201207040 );				                    
				myData.writeLittleEndianInt( output, sessionId );			                    
				myData.writeLittleEndianInt( output, favorites.size() );

				for ( int ix = 0; ix < favorites.size(); ix ++) {					
					myData.writeLittleEndianInt( output, favorites.get( ix ).intValue() );					
				}						
				
				prefsEditor.putString("typeOfPinSelected", Integer.toString( 4 ));
				prefsEditor.putBoolean("isFavorites", true );			
				prefsEditor.apply(); 				
				
				// Sea taxi favorites store pin type 4 and land taxi favorites below store 3,
				// matching the values for single transfer pins in onClusterItemInfoWindowClick.
				new ServerRequestTask( this , output, 41 ).execute();							
				break;
				
			case 35: 	// Land taxi
								
				myData.writeLittleEndianInt( output, 20 + ( favorites.size() << 2 ));
				myData.writeLittleEndianInt( output, 35 );				                    
				myData.writeLittleEndianInt( output, 201207040 );				                    
				myData.writeLittleEndianInt( output, sessionId );			                    
				myData.writeLittleEndianInt( output, favorites.size() );

				for ( int ix = 0; ix < favorites.size(); ix ++) {					
					myData.writeLittleEndianInt( output, favorites.get( ix ).intValue() );					
				}						
				
				prefsEditor.putString("typeOfPinSelected", Integer.toString( 3 ));
				prefsEditor.putBoolean("isFavorites", true );			
				prefsEditor.apply(); 										
				
				new ServerRequestTask( this , output, 31 ).execute();							
				break;		
				

			// POI favorites store pin type 20 and task code 51, the same as a single POI request.
			case 55: // POI Types
								
				myData.writeLittleEndianInt( output, 20 + ( favorites.size() << 2 ));
				myData.writeLittleEndianInt( output, 55 );				                    
				myData.writeLittleEndianInt( output, 201207040 );				                    
				myData.writeLittleEndianInt( output, sessionId );			                    
				myData.writeLittleEndianInt( output, favorites.size() );

				for ( int ix = 0; ix < favorites.size(); ix ++) {					
					myData.writeLittleEndianInt( output, favorites.get( ix ).intValue() );					
				}						
				
				prefsEditor.putString("typeOfPinSelected", Integer.toString( 20 ));
				prefsEditor.putBoolean("isFavorites", true );			
				prefsEditor.apply(); 												
				
				new ServerRequestTask( this , output, 51 ).execute();							
				break;				
			}					
		}		
	}

	/*
	 * Handle deep link, the link selects the map type
	 */
	private void handleDeepLink( String path) {
				
		// The checks run one after another without else. If a link held several of these markers,
		// the last matching check wins; if none matches, mapType keeps its previous value.
		if (path.contains( "welnovio://charter-yacht-boat" )) {
			mapType = 0;
		}
		
		if (path.contains( "welnovio://day-rent-boat" )) {
			mapType = 1;
		}
		
		if (path.contains( "welnovio://land-sea-transfer-taxi" )) {
			mapType = 2;
		}
		
		if (path.contains( "welnovio://weather" )) {
			mapType = 4;
		}
		
		if (path.contains( "welnovio://nautical-poi" )) {
			mapType = 3;
		}
				
		
		try {
			
			// get() makes this thread wait until the sync task finishes, so the data is in place
			// before onCreate reads the application data. An interruption or task failure is only
			// printed, and onCreate carries on.
			new ServerSyncTask(this).execute().get();
			
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		

	}
	
	/*
	 * Request the boats of a region from server
	 */
	void requestRegionBoats( int regionId ) {
		
		ByteArrayOutputStream output;			
		LittleEndianWriter myData;   	    
		output = new ByteArrayOutputStream();				 
		myData = new LittleEndianWriter();
		
        // Search filters are sent as the raw indices stored by the settings screens. The defaults
        // match the ones refreshMarkers uses, with "7" for max price meaning no limit.
        int boattypeIndex = Integer.parseInt(prefs.getString("boattype", "0"));
        int cabinsIndex = Integer.parseInt(prefs.getString("cabins", "0"));
        int maxPriceIndex = Integer.parseInt(prefs.getString("maxprice", "7"));
        int boatlenghtIndex = Integer.parseInt(prefs.getString("boatlenght", "0"));
        int unitStyle = Integer.parseInt(prefs.getString("units", "0"));

		// Twelve ints, so the length field is 12 × 4 = 48. Slot ten holds -1 and slot eleven the
		// region id. A port request from onClusterItemInfoWindowClick instead puts the port index
		// in slot ten and 0 in slot eleven.
		myData.writeLittleEndianInt( output, 48 );
		myData.writeLittleEndianInt( output, 11 );			                    
		myData.writeLittleEndianInt( output, 201207040 );
		myData.writeLittleEndianInt( output, sessionId );				                    
		myData.writeLittleEndianInt( output, boattypeIndex );
		myData.writeLittleEndianInt( output, boatlenghtIndex );
		myData.writeLittleEndianInt( output, cabinsIndex );
		myData.writeLittleEndianInt( output, maxPriceIndex );
		myData.writeLittleEndianInt( output, 0 );
		myData.writeLittleEndianInt( output, -1 );
		myData.writeLittleEndianInt( output, regionId );
		myData.writeLittleEndianInt( output, unitStyle );

		// Region requests store pin type 1 with the favorites flag off before sending through task
		// code 11.
		prefsEditor.putString("typeOfPinSelected", Integer.toString( 1 ));
		prefsEditor.putBoolean("isFavorites", false );			
		prefsEditor.apply(); 							

		new ServerRequestTask(this, output, 11).execute();
	}
	
	/*
	 * Add selected type of markers on the map
	 */
	private void addMarkers( ParseState[] markerData ) {
		
		
		// Chooses the branch by the array's runtime type. An array whose type matches no branch
		// adds nothing.
		if( markerData instanceof Waypoint[]) {
			
				Waypoint[] markers = (Waypoint[]) markerData;

				// Labels are drawn for every port, including ports later skipped for having no
				// matches.
				Bitmap[] bitmaps = new Bitmap[ markerData.length];
				// Add marker label, overlay custom made bitmaps
				for( int ix = 0; ix < markerData.length;  ix ++) {
					bitmaps[ ix ] = createLabelBitmap( R.drawable.pinmarine, Integer.toString( markers[ ix ].count ), -6, R.drawable.pinmarine);					
				}
				// Add markers
				for( int ix = 0; ix < markerData.length;  ix ++) {
										
					// A port with zero matching boats is shown only when showBlankPins is on. The
					// snippet reads, for example, "Search 3 of 12".
					if( markers[ ix ].count != 0 || showBlankPins == true) {
						
						String sNippet = "Search " + Integer.toString( markers[ ix ].count ) + " of " 
						+ Integer.toString( markers[ ix ].total );
						
						// Type 0, with the array index ix as its id rather than a port id.
						// onClusterItemInfoWindowClick sends that index to the server, and the
						// empty flag blocks the request for ports with no matches.
						PinClusterItem item = new PinClusterItem( 0 , ix, markers[ ix ].count == 0, 
								new LatLng( markers[ ix ].latitude, markers[ ix ].longitude), markers[ ix ].name, sNippet,
								bitmaps[ ix ] );						
						clusterManager.addItem( item );								

					}				
				}

			
		}

		else if( markerData instanceof Polygon[]) {
			
			
				// Regions are not clustered. Each becomes a plain map marker, and its item is kept
				// in markerItems under that marker.
				Polygon[] markers = (Polygon[]) markerData;
			
				Bitmap[] bitmaps = new Bitmap[ markerData.length];
				// Add marker label, overlay custom made bitmaps
				for( int ix = 0; ix < markerData.length;  ix ++) {
					// The region graphic is labelled with offset +3 and drawn through the
					// pinmarine branch, which places the text exactly as the region branch would.
					bitmaps[ ix ] = createLabelBitmap( R.drawable.region, Integer.toString( markers[ ix ].count ), 3, R.drawable.pinmarine);
				}
				// Add markers
				for( int ix = 0; ix < markerData.length;  ix ++) {
										
					if( markers[ ix ].count != 0 || showBlankPins == true) {
						
						String sNippet = "Search " +
						Integer.toString( markers[ ix ].count ) + " of " +
						Integer.toString( markers[ ix ].total );
							
						Marker marker = map.addMarker( new MarkerOptions()
								.position( new LatLng( markers[ ix ].latitude, markers[ ix ].longitude) )
								.title( markers[ ix ].name )											
								.snippet( sNippet) 	
								.icon(BitmapDescriptorFactory.fromBitmap( bitmaps[ ix ])) 		            
							);
							
							// Type 1 has no case in either click handler: MapClusterManager sends
							// the region request when its info window is tapped.
							PinClusterItem item = new PinClusterItem( 1, ix, markers[ ix ].count == 0, bitmaps[ ix ]);
							markerItems.put( marker, item );							
					}
				}
			
		}
		
		
		
		else if( markerData instanceof Marker2[]) {

			
			
			// Airports are added straight to the map, titled "Airport". They get type 5 and the
			// empty flag, so their info windows send no request and the adapter strips the icon
			// parts.
			Marker2[] markers = (Marker2[]) markerData;
			for( int ix = 0; ix < markers.length;  ix ++	) {
				
				Marker marker = map.addMarker( new MarkerOptions()
					.position( new LatLng( markers[ ix ].latitude, markers[ ix ].longitude ))
					.title( "Airport" ) 		
					.snippet( markers[ ix ].name )								
					.icon(BitmapDescriptorFactory.fromResource( R.drawable.airport )) 
				);
				
				PinClusterItem item = new PinClusterItem( 5, markers[ ix ].id, true );
				markerItems.put( marker, item);
				
			}
			
		}
		
		
		else if( markerData instanceof Sounding[]) {

			// Only POIs whose typeId equals the selected poiTypeId are added, so a change of POI
			// subtype needs a full refreshMarkers.
			Sounding[] markers = (Sounding[]) markerData;						
			for( int ix = 0; ix < markers.length;  ix ++) {
				
				// Add markers
				if( markers[ ix ].typeId == poiTypeId ) {
									
					String sNippet = "Lat: " + " " + markers[ ix ].latitude + " " +
			        					    "Lon: " + markers[ ix ].longitude;
											
					// Type 100, carrying the POI id, whose ten-thousands part later picks the
					// pop-up icon.
					PinClusterItem item = new PinClusterItem( 100 , markers[ ix ].id, false, 
							new LatLng( markers[ ix ].latitude, markers[ ix ].longitude), markers[ ix ].name, sNippet );
							clusterManager.addItem( item );
	
				}
			}			
		}
		// Weather stations
		else if( markerData instanceof Chart[]) {			
			
			 Chart[] markers = (Chart[]) markerData;
  	
		     // Set bitmaps for multi pin representation

			 Bitmap[] bitmaps = new Bitmap[ markers.length ];
			 
			 // Fills one icon per station according to the current weatherType. The array keeps
			 // the same order as markers, so bitmaps[ix] belongs to markers[ix].
			 bitmaps = makeWeatherBitmaps( bitmaps, markers);
	    
			 
			for( int ix = 0; ix < markers.length;  ix ++) {
				
			    // Make display string

				String timeAgo = WeatherFormat.formatTimeAgo( markers[ ix ].updateTime );
			    String temperature = "temperature: " +
			    WeatherFormat.formatTemperature( markers[ ix ].temperature, units );		    		    
			    String pressure = "pressure: " + WeatherFormat.formatPressure( markers[ ix ].pressure ); 
			    String trend = "trend: " + WeatherFormat.formatPressureTrend( markers[ ix ].pressureTrend );
			    String wind = "wind: " + WeatherFormat.formatWindSpeed( markers[ ix ].windSpeed, units );	    
			    String humidity = "humidity: " + WeatherFormat.formatHumidity( markers[ ix ].humidity );	    
			    // Six lines joined with newlines, shown as the snippet in the weather balloon.
			    String weatherText = timeAgo + "\n" + temperature + "\n" + humidity + "\n" + pressure  + "\n" + trend + "\n" + wind;
				
			    // Add cluster item with label and snippet
			    PinClusterItem item = new PinClusterItem( 22, markers[ ix ].id, true, 
				new LatLng( markers[ ix ].latitude, markers[ ix ].longitude), markers[ ix ].name, weatherText, markers[ ix].stationData, markers[ ix].skyCode, markers[ ix].windDirection, bitmaps[ ix ]  );                		
				// Weather items are always flagged empty, so tapping their info window sends no
				// request. Station data, sky code and wind direction travel with the item for the
				// balloon.
				clusterManager.addItem(item);				    		
		    }  
		}
		
		else if (markerData instanceof Buoy[]) {
			
			// Land transfer points are type 3. A point with no companies is flagged empty so its
			// info window sends nothing.
			Buoy[] markers = (Buoy[]) markerData;						
			for( int ix = 0; ix < markers.length;  ix ++) {

				// Add marker snippet			
				String sNippet = "land transfer companies: " + markers[ ix ].companyCount;
				
				// Add marker to cluster
				PinClusterItem item = new PinClusterItem( 3 , markers[ ix ].id, markers[ ix ].companyCount == 0, 
							new LatLng( markers[ ix ].latitude, markers[ ix ].longitude), markers[ ix ].name, sNippet);
				clusterManager.addItem( item );
							
			}
			
		}		
		
		else if (markerData instanceof Sign[]) {
			
			// Sea transfer points are type 4, built the same way as land points.
			Sign[] markers = (Sign[]) markerData;						
			for( int ix = 0; ix < markers.length;  ix ++) {

				// Add marker snippet			
				String sNippet = "sea transfer companies: " + markers[ ix ].companyCount;
				
				// Add marker to cluster
				PinClusterItem item = new PinClusterItem( 4 , markers[ ix ].id, markers[ ix ].companyCount == 0, 
							new LatLng( markers[ ix ].latitude, markers[ ix ].longitude), markers[ ix ].name, sNippet);
				clusterManager.addItem( item );
				
				}
			
		}
		
		
		else if( markerData instanceof Beacon[]) {
			
			// Day rent points are type 2. They are always added, even with zero boats, unlike
			// ports, which honour showBlankPins.
			Beacon[] markers = (Beacon[]) markerData;
			
			Bitmap[] bitmaps = new Bitmap[ markerData.length];
			// Add label on pins, overlay custom made bitmaps
			for( int ix = 0; ix < markerData.length;  ix ++) {
				bitmaps[ ix ] = createLabelBitmap( R.drawable.pin_day_rent, Integer.toString( markers[ ix ].boatCount ), -6, R.drawable.pin_day_rent);
			}
			// Add markers
			for( int ix = 0; ix < markers.length;  ix ++	) {
				
				String sNippet = "boats : " + Integer.toString( markers[ ix ].boatCount );
				PinClusterItem item = new PinClusterItem( 2, markers[ ix ].id, markers[ ix ].boatCount == 0,
						new LatLng( markers[ ix ].latitude, markers[ ix ].longitude), markers[ ix ].name, sNippet, bitmaps[ ix ] );
				clusterManager.addItem( item );			
			}	
		}
	}
	/*
	 *  Build weather pin icons for the selected weather layer
	 */
	private Bitmap[] makeWeatherBitmaps( final Bitmap[] bitmaps, final Chart[] items) {

	    // One blue-styled generator is shared by the text-bubble cases 1, 3, 4 and 5.
	    IconGenerator generator = new IconGenerator(this);
	    generator.setStyle( IconGenerator.STYLE_BLUE );
	    
	    // A weatherType outside 0 to 5 leaves the array untouched, so every station gets a null
	    // icon.
	    switch ( weatherType ) {
	    	      
	        case 0:
	    		
	                // Case 0 picks a day or night sky icon by computing the sun's elevation for
	                // the current moment. The result depends only on the clock, so it is the same
	                // for every station; only the sky code differs per station.
	                for (int ix = 0; ix < items.length; ix++) {
	                	                    
	                	
	                    Resources resources = this.getResources();
	                    
	                    int skyIcon = items[ ix ].skyCode;
	                    
	                    /*
	                     * Solar elevation, used to pick the night variant of the sky icon
	                     */
	                    
	                    // Get time zone information and fraction of the day	                    
	                    Calendar date = Calendar.getInstance();	                    
	                    // Local time-zone offset in hours: the raw offset plus the daylight saving
	                    // amount. It is used below to turn local clock time into universal time.
	                    double zone = date.getTimeZone().getRawOffset() / 3600000 + date.getTimeZone().getDSTSavings() / 3600000;
	                    // Fraction of the local day elapsed. 18:00:00 gives 64800 / 86400 = 0.75.
	                    double time = ( 3600 * date.get( Calendar.HOUR_OF_DAY ) + 60 * date.get( Calendar.MINUTE ) + date.get( Calendar.SECOND ) ) / 86400d;	                    
	                    	
	                    // Julian day	                    
	                    Date now = date.getTime();	       
	                    GregorianCalendar cal = new GregorianCalendar();
	            		cal.setTime( now );
	            		// January and February count as months 10 and 11 of the previous year. For
	            		// January, shift = (14 - 1) / 12 = 1, so the year becomes Y + 4799 and the
	            		// month 12 + 1 - 3 = 10. From March on, shift is 0.
	            		int shift = (14 - ( cal.get( Calendar.MONTH ) + 1)) / 12;
	            		int year = cal.get( Calendar.YEAR ) + 4800 - shift;
	            		int month = 12 * shift + ( cal.get( Calendar.MONTH ) + 1 ) - 3;
	                    // Julian day number built from the shifted year and month, with leap-year
	                    // corrections from the year / 4, year / 100 and year / 400 terms.
	                    double julianDay = cal.get( Calendar.DATE ) + ( 153.0 * month + 2.0 ) / 5.0 + 365.0 * year + year / 4.0 - year / 100.0 + year / 400.0 - 32045.0 +
	                    		cal.get( Calendar.HOUR_OF_DAY ) / 24 + cal.get( Calendar.MINUTE ) / 1440;	                  	                    
	                   	                    
	                    // Julian century
	                    double julianCentury = ( cal.get( Calendar.SECOND ) / 86400 + julianDay - zone / 24.0 - 2451545.0 ) / 36525.0;
	                    // julianCentury is the time in Julian centuries of 36525 days since day 2451545.
	                    // From it come the sun's geometric mean longitude in degrees (modulo 360),
	                    // its mean anomaly and the orbit eccentricity.
	                    double geomMeanLong = ( 280.46646 + julianCentury * (36000.76983 + 0.0003032 * julianCentury )) % 360;
	                    double geomAnomaly = 357.52911 + julianCentury * ( 35999.05029 - 0.0001537 * julianCentury);  
	                    double orbitEccen = 0.016708634 - julianCentury * ( 0.000042037 + 0.0000001267 * julianCentury);
	                    
	                    // Equation of centre: a sine series in the mean anomaly giving the gap
	                    // between the sun's true and mean positions in degrees.
	                    double sunEqofCtr = Math.sin( Math.toRadians( geomAnomaly ))
	                    		* ( 1.914602 - julianCentury * ( 0.004817 + 0.000014 * julianCentury ) )
	                    		+ Math.sin( Math.toRadians( 2 * geomAnomaly )) * ( 0.019993 - 0.000101 * julianCentury )
	                    		+ Math.sin( Math.toRadians( 3 * geomAnomaly )) * 0.000289; 
	                    
	                    double omega = 125.04 - 1934.136 * julianCentury;
	                    // Apparent longitude corrects the true longitude with a small term in
	                    // omega, the angle computed just above.
	                    double sunApparentLong = sunEqofCtr + geomMeanLong - 0.00569 - 0.00478 * Math.sin( Math.toRadians( omega ));
	                    double meanObliquityofEcliptic = 23 + ( 26 + ( 21.448 - julianCentury * ( 46.815 + julianCentury * ( 0.00059 - julianCentury * 0.001813))) / 60 ) / 60;
	                    double obliquityCorrection = meanObliquityofEcliptic + 0.00256 * Math.cos( Math.toRadians( omega ));  
	                    // Solar declination in degrees, from the apparent longitude and the
	                    // corrected obliquity of the ecliptic.
	                    double sunDeclination = Math.toDegrees( Math.asin( 
	                    		Math.sin( Math.toRadians( sunApparentLong )) 
	                    		* Math.sin( Math.toRadians( obliquityCorrection ))));

	                    double varY = Math.tan( Math.toRadians( obliquityCorrection / 2 )) * Math.tan( Math.toRadians( obliquityCorrection / 2 ));
	                    
	                    // Equation of time in minutes: the difference between true and mean solar
	                    // time, from eccentricity, mean anomaly and mean longitude.
	                    double eqOfTime = 4 * Math.toDegrees( 
	                    		Math.sin( 2 * Math.toRadians( geomMeanLong )) * varY
	                    		- 2 * orbitEccen * Math.sin( Math.toRadians( geomAnomaly ))
	                    		+ 4 * orbitEccen * varY * Math.sin( Math.toRadians( geomAnomaly )) * Math.cos( 2 * Math.toRadians( geomMeanLong ))
	                    		- varY * ( 0.5 * varY ) * Math.sin( 4 * Math.toRadians( geomMeanLong ))
	                    		- 1.25 * orbitEccen * orbitEccen * Math.sin( 2 * Math.toRadians( geomAnomaly )));
	                    
	                    // True solar time in minutes into the day, wrapped to 0 to 1440. A fixed
	                    // constant and the zone correction turn the local clock into solar time
	                    // for one fixed place.
	                    double trueSolarTime = ( eqOfTime + time * 1440 + 63.405224 - zone * 60 ) % 1440;

	                    // A fixed latitude is used for every station, so all stations switch to
	                    // night icons at the same moment.
	                    double latitude = 43.703955;
	                    // One degree of hour angle per four minutes of solar time. Shifting by 180
	                    // makes solar noon zero: 720 minutes gives 180 - 180 = 0.
	                    double hourAngle = trueSolarTime / 4;
	             
	                    if( hourAngle < 0 ) {
	                    	hourAngle = hourAngle + 180;
	                    }

	                    else {
	                    	hourAngle = hourAngle - 180;
	                 	}
	                    
	                    // Zenith angle from the spherical cosine rule on latitude, declination and
	                    // hour angle. The elevation is 90 degrees minus this angle.
	                    double solarZenithAngle = Math.toDegrees( Math.acos(	                    		
	                    	Math.sin( Math.toRadians( latitude )) 
	                    	* Math.sin( Math.toRadians( sunDeclination )) 
	                    	+ Math.cos( Math.toRadians( latitude )) 	                    	
	                    	* Math.cos( Math.toRadians( sunDeclination ))	                    
	                    	* Math.cos( Math.toRadians( hourAngle ))
	                    ));
	                    
	                    double solarElevationAngle = 90 - solarZenithAngle;
	                    
	                    double approxAtmosphericRefraction = 0;
	                    
	                    // Refraction is estimated in arcseconds by elevation band: none above 85
	                    // degrees, a tangent series above 5, a polynomial down to -0.575, a single
	                    // tangent term below that. The result is divided by 3600 to get degrees.
	                    if( solarElevationAngle > 85 ) {
	                    	approxAtmosphericRefraction = 0;	                    	
	                    }
	                    else if( solarElevationAngle > 5 ) { 
	                    	approxAtmosphericRefraction = 58.1 / ( Math.tan( Math.toRadians( solarElevationAngle ))) - 0.07
	                    	/ Math.pow((Math.tan ( Math.toRadians( solarElevationAngle ))), 3) + 0.000086 
	                    	/ Math.pow((Math.tan( Math.toRadians( solarElevationAngle ))), 5);                	
	                    }
	                    else if( solarElevationAngle > - 0.575 ) {                		
	                    	approxAtmosphericRefraction = 1735 + solarElevationAngle 
	                    	* ( -518.2 + solarElevationAngle * ( 103.4 + solarElevationAngle	                    	
	                    	* ( -12.79 + solarElevationAngle*0.711)));	                		
	                    	}
	                    else {	                    		
	                    		approxAtmosphericRefraction = -20.772 / Math.tan( Math.toRadians( solarElevationAngle ));	                    		
	                    	}
	                    	
	                    approxAtmosphericRefraction = approxAtmosphericRefraction / 3600;	                    
	                    
	                    double solarElevationCorrectedForAtmRefraction = solarElevationAngle + approxAtmosphericRefraction;
	                    
	                    // Night when the sun is more than 6 degrees below the horizon
	                    boolean isNight = false; 
	                    
	                    // Only a corrected elevation below -6 degrees counts as night. Every other
	                    // branch leaves isNight false.
	                    if( solarElevationCorrectedForAtmRefraction  > 0 ) {
	                    	isNight = false;
	                    	}
	                    else if( solarElevationCorrectedForAtmRefraction  >= -6 ) {
	                    	isNight = false;
	                    	}
	                    else if( solarElevationCorrectedForAtmRefraction  < -6 ) {
	                    	isNight = true;  
	                    	}
	                    else {	                    		
	                    	isNight = false;	                    		
	                    	}		            
	                    
	                    // skyIconRes receives the station's sky code together with 1 for night or
	                    // 0 for day.
	                    bitmaps[ix] = BitmapFactory.decodeResource(resources, WeatherFormat.skyIconRes( skyIcon, isNight ? 1 : 0 ));		            		
	                }		            	
	    		
	    	break;
	    	
	    	case 1:
	        
	    		for (int ix = 0; ix < items.length; ix++) {
	    			// Text bubble showing the formatted temperature in the chosen units; cases 3
	    			// to 5 do the same for wind speed, humidity and pressure.
	    			bitmaps[ ix ] = generator.makeIcon( 
	    					WeatherFormat.formatTemperature( items[ ix ].temperature, units ));		            		
	            }		            	
	    		
	    	break;
	    			    	
	    	case 2:
	        
	    		for (int ix = 0; ix < items.length; ix++) {
	    			// Wind direction uses the drawable chosen by WeatherFormat.windIconRes instead
	    			// of a text bubble.
	    			bitmaps[ ix ] = BitmapFactory.decodeResource( this.getResources(), WeatherFormat.windIconRes( items[ ix ].windDirection ));		            		
	            }		            	
	    		
	    	break;
	    
	    	case 3:
	        
	    		for (int ix = 0; ix < items.length ; ix++) {	    			
	    			bitmaps[ ix ] = generator.makeIcon( 
	    					WeatherFormat.formatWindSpeed( items[ ix ].windSpeed, units ));		            		
	            }		            	
	    		
	    	break;
	    	
	    	case 4:
	            
	    		for (int ix = 0; ix < items.length; ix++) {
	    			bitmaps[ ix ] = generator.makeIcon( 
	    					WeatherFormat.formatHumidity( items[ ix ].humidity ));		            		
	            }		            	
	    		
	    	break;
	    	
	    	case 5:
	            
	    		for (int ix = 0; ix < items.length ; ix++) {
	    			bitmaps[ ix ] = generator.makeIcon( 
	    					WeatherFormat.formatPressure( items[ ix ].pressure ));		            		
	            }		            	
	    		
	    	break;	    			    	
	    			    	
	    	}
	    	
	    return bitmaps;
	   }
	 
	
	/*
	 * Get the map from the map fragment on first use
	 */
	private void initMap() {

		// Runs only while map is null, so the call from onResume does not fetch the map again or
		// reset its UI settings.
		if( map == null ) {
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			uiSettings = map.getUiSettings();
			uiSettings.setZoomControlsEnabled( true );		
		}

	}
	
	/*
	 * Remove all markers and add the markers of the given map type
	 * Also setting state of the map and marker clustering
	 */
	private void refreshMarkers( int mapType) {
		
		// With the "currentLocation" preference on, the my-location layer is enabled when fine
		// location is granted. When it is denied, permission is requested with code 1, which
		// onRequestPermissionsResult answers. With the preference off nothing changes here.
		if (prefs.getBoolean("currentLocation", true) && ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			map.setMyLocationEnabled(true);
		} else if (prefs.getBoolean("currentLocation", true)
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					1);		
		} 
		
		// Remove pop up if active 
		if( selectedMarker != null) {
			// Hidden first because map.clear below removes the marker that owns the window.
			selectedMarker.hideInfoWindow();
		}
		
		// All three stores are cleared, so a refresh never leaves pins from the previous map type
		// or filter.
		markerItems.clear();
		clusterManager.clearItems();
		map.clear();
		
		if ( prefs.getBoolean("currentLocation", true) ) {
			
		};		
		
		// Apply map layer type from settings
		switch( Integer.parseInt( prefs.getString( "mapType", "0" )) ) {				
			// The "mapType" preference holds the map layer (0 normal, 1 satellite, 2 hybrid, 3
			// terrain) and is separate from the mapType parameter. The layer is set only when it
			// differs, and an unknown value leaves it as it is.
			case 0:
				if (map.getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
				break;	
			case 1:
				if (map.getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
				break;			
			case 2:
				if (map.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
				break;				
			case 3:			
				if (map.getMapType() != GoogleMap.MAP_TYPE_TERRAIN) {
					map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
				break;
		}
		
		// The parameter picks the data set: 0 charter ports and regions, 1 day rent, 2 transfers,
		// 3 POIs, 4 weather. Any other value adds no pins.
		switch ( mapType ) {
		
		case 0:

			/*
			 * Count the boats that pass the search filter
			 * for every port and region			
			 */			
			
			// View filter for - region, airports, empty poi (spot)
			boolean regionFilter = prefs.getBoolean("regions", true);
			// Port and region pins are on by default, airports off; the transfer map below reads
			// the same "airports" key.
			boolean portFilter = prefs.getBoolean("ports", true);
			boolean airPortFilter = prefs.getBoolean("airports", false);
			
			// Set empty search marker
			showBlankPins = prefs.getBoolean( "showBlankPins", true);
			
			// View filter for boat length size
			double minSize = 0;
			double maxSize = 1000;
			
			// View filter for boat type
			int boatType =  Integer.parseInt( prefs.getString( "boattype", "0" ));			
			
			// View filter for number of cabins
			int nrBedrooms =  Integer.parseInt( prefs.getString( "cabins", "0" ));
			
			// View filter for max price
			int maxPrice =  Integer.parseInt( prefs.getString( "maxprice", "7" ));
						
			// View filter for boat size
			int boatSizeFilter =  Integer.parseInt( prefs.getString( "boatlenght", "0" ));
			
			// Length units
			int unitStyle =  Integer.parseInt( prefs.getString( "units", "0" ));
			
			// Price limits for the max price filter
			int[] priceCategory = {
								   1000,
								   2000,
								   5000,
								   10000,
								   15000,
								   20000,
								   50000,
								   0
								   };

			
			// Selection box for boat size
			switch ( boatSizeFilter ) {					
			
				// Length bands per boatlenght index, with slightly different limits when unitStyle
				// is not 0. Both ends are inclusive, so with unitStyle 0 a length of 10 falls in
				// band 2 (8 to 10) and band 3 (10 to 12). Index 0 or a value above 7 keeps 0 to
				// 1000.
				case 0:			
					minSize = 0;		
					if( unitStyle == 0) { maxSize = 1000; } else { maxSize = 1000; }					
					break;
					
				case 1:			
					if( unitStyle == 0) { 
						minSize = 0; maxSize = 8; 
					} 
					else { 
						minSize = 0; maxSize = 8.1; 
					}
					break;
	
				case 2:			
					if( unitStyle == 0) { 
						minSize = 8; maxSize = 10;					
					}
					else { 
						minSize = 8.1; maxSize = 10.2;
					}
					break;
				
				case 3:	
					if( unitStyle == 0) { 
						minSize = 10; maxSize = 12; 
					}
					else { 
						minSize = 10.2; maxSize = 12.0; 
					}				
					break;
	
				case 4:			
					if( unitStyle == 0) { 
						minSize = 12; maxSize = 14; 
					}
					else { 
						minSize = 12.0; maxSize = 14.1; 
					}
					break;
	
				case 5:			
					if( unitStyle == 0) { 
						minSize = 14; maxSize = 16; 
					}
					else { 
						minSize = 14.1; maxSize = 15.899999999999999; 
					}
					break;
	
				case 6:			
					if( unitStyle == 0) { 
						minSize = 16; maxSize = 20; 
					}
					else { 
						minSize = 15.899999999999999; maxSize = 20.099999999999998; 
					}
					break;
	
				case 7:				
					if( unitStyle == 0) { 
						minSize = 20; maxSize = 1000; 
					}
					else { 
						minSize = 20.099999999999998; maxSize = 1000; 
					}
					break;		
			
			}		
			
			// Reset counters			
			for( int ix = 0; ix < regionAreas.length;  ix ++) {
				// Counts are reset first because the loop below adds to them. Without the reset
				// each refresh would add to the previous totals.
				regionAreas[ ix ].count = 0;
			}

			for( int ix = 0; ix < charterPorts.length;  ix ++) {
				charterPorts[ ix ].count = 0;
			}
			
			// Count boats matching the filter per port and region			 
			for( int ix = 0; ix < yachtSearchEntries.length; ix ++	) {
				
				// A boat counts only when it passes every active filter. Type 0, cabins 0 and max
				// price 7 each switch their filter off, and cabins is a minimum. With maxPrice 2,
				// prices up to priceCategory[2] = 5000 pass.
				if( ( yachtSearchEntries[ ix ].boatType == boatType || boatType == 0 ) &&				
					( yachtSearchEntries[ ix ].cabins >= nrBedrooms || nrBedrooms == 0 )	&& 			
					( yachtSearchEntries[ ix ].price <= priceCategory[ maxPrice ] || maxPrice ==7 ) &&		
					( yachtSearchEntries[ ix ].length >= minSize && yachtSearchEntries[ ix ].length <= maxSize) ) {
		
					// portIndex selects the port in charterPorts, and that port's regionIndex
					// selects its region. One matching boat raises both its port and its region by
					// one.
					charterPorts[ yachtSearchEntries[ ix ].portIndex ].count ++; 
				
					regionAreas[ charterPorts[ yachtSearchEntries[ ix ].portIndex ].regionIndex ].count ++;
				}				
			}	
					 
			// Airports are added first, then ports, then regions, each only when its filter is on.
			if( airPortFilter == true )  addMarkers( airports );
			if( portFilter == true ) addMarkers( charterPorts );
			if( regionFilter == true ) addMarkers( regionAreas );						

			break;
			
		case 1:

			addMarkers( dayRentPoints );
			break;
			
		case 2:

			// Transfer filters
			boolean airPortTransfer = prefs.getBoolean("airports", false);
			// Transfer map filters: land and sea points are shown by default, airports only when
			// enabled.
			boolean landTransfer = prefs.getBoolean("landtransfers", true);
			boolean seaTaxiTransfer = prefs.getBoolean("seataxi", true);
				
			// Set markers on screen	
			if( airPortTransfer == true  ) addMarkers( airports );
			if( landTransfer == true  ) addMarkers( landTransfers );
			if( seaTaxiTransfer == true ) addMarkers( seaTransfers );

			break;
			
		
		case 3:

			// Set marks on screen
			addMarkers( nauticalPois );	
			// POIs are filtered inside addMarkers by the selected poiTypeId.
			break;
		
		case 4:
			addMarkers( weatherStations );
			break;				
			
		}		
		
			// Clustering runs once, after all items are added, and redraws the cluster markers.
			// Region and airport markers were already placed on the map directly.
			clusterManager.cluster();						
	}
	
	
	
	/*
	 * Refresh request for weather from server 
	 * 
	 */
	private void requestWeatherRefresh() {
		
		ByteArrayOutputStream output;			
		LittleEndianWriter myData;   	    
		output = new ByteArrayOutputStream();				 
		myData = new LittleEndianWriter();

		// Header-only request: four ints, 16 bytes, with 61 used as both request code and task
		// code.
		myData.writeLittleEndianInt( output, 16 );
		myData.writeLittleEndianInt( output,  61 );				                    
		myData.writeLittleEndianInt( output,  201207040 );				                    
		myData.writeLittleEndianInt( output,  sessionId );			                    
		new ServerRequestTask( this, output, 61 ).execute();										
	}	
	
	/*
	 * Custom clustering for marker
	 */
	private void setupClusterManager() {
		
		// Needs map, so it must run after initMap. The map's camera, marker and info-window
		// listeners all go to the cluster manager, which in turn calls this activity's four
		// cluster callbacks.
		clusterManager = new MapClusterManager<PinClusterItem>(this, this, map);
		clusterManager.setRenderer(new PinClusterRenderer(this));

		map.setOnCameraChangeListener(clusterManager);
		map.setOnMarkerClickListener(clusterManager);
		map.setOnInfoWindowClickListener(clusterManager);

		clusterManager.setOnClusterClickListener(this);
		clusterManager.setOnClusterInfoWindowClickListener(this);
		clusterManager.setOnClusterItemClickListener(this);
		clusterManager.setOnClusterItemInfoWindowClickListener(this);	    	   	    		   	    	    		
	}	
	
	// Reload map data from global , after data refresh
	public final void refreshWeather() {		

		// Only the weather slot (13) is copied out again. dataArrays itself is replaced, but the
		// other typed fields keep the arrays read in onCreate.
		GlobalVariables applicationContext = ( GlobalVariables ) getApplicationContext();			
		dataArrays = applicationContext.getProgramData();	 
		weatherStations = (Chart[]) dataArrays[ 13 ];	
		refreshMarkers( mapType );
	}	
	// Refresh markers after returning from settings
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {

		// Code 1 is used for both the map settings and search settings screens. A missing
		// "refreshMap" extra counts as true.
		if (requestCode == 1 ) {
			// Was operation successful

			if (resultCode == RESULT_OK) {

				if( data.getBooleanExtra( "refreshMap", true ) == true ) {
					refreshMarkers(  mapType );
				}				
			}
		}
	}
	
	@Override
	public boolean onClusterClick( Cluster<PinClusterItem> cluster ) {		
	
        // Zooms 1.3 levels closer, centred on the cluster. Returning true consumes the tap, so the
        // default handling is skipped.
        CameraPosition localCamera = new CameraPosition.Builder()
        		.target( cluster.getPosition() )
        		.zoom( map.getCameraPosition().zoom + 1.3f ).build();
        
        map.animateCamera( CameraUpdateFactory.newCameraPosition( localCamera ));		
		return true;
	}
	
	@Override
	public void onClusterInfoWindowClick( Cluster<PinClusterItem> cluster ) {	
	}
	
	@Override
	public boolean onClusterItemClick( ClusterItem item ) {
		
        // Runs before the info window is drawn, so the fields set here are the ones getInfoWindow
        // reads.
        PinClusterItem pinItem = ( PinClusterItem ) item;

        /* Images reference for custom balloon */        
    	balloonWindDirection = pinItem.getWindDirection();                	
    	balloonSkyCode = pinItem.getSkyCode();   
		
        // Set pop up icon
		Integer iconId = null;		
		 
		int pinType = pinItem.getType();
        // Holds the item's id, which for POIs also encodes the POI type.
        int itemId = pinItem.getId();
	
		switch ( pinType ) {
			
			
			case 100:				
				
				// Regular marker for nautical pois
				// list of possible pop-up images
				int type = itemId / 10000;				
		        
		        // The id's ten-thousands part is the type id. Id 30045 gives type 3, found at
		        // index 2 of poiTypeIds, so popUpIcons[2] is used. A type missing from the list
		        // leaves iconId null.
		        for ( int ix = 0; ix < poiTypeIds.length; ix ++) {

		        	if( poiTypeIds[ ix ] == type ) {
		        		iconId = popUpIcons[ ix ];    
		        		break;
		        	}
		        }            
			break;

			case 0:		            
	            iconId = R.drawable.charter_pop_up_icon;				            
				break;

			case 2:				
				iconId = R.drawable.dayrent_pop_up_icon;				
				break;

			case 3:				
				iconId = R.drawable.land_taxi_pop_up_icon;				
				break;
				
			case 4:				
				iconId = R.drawable.dayrent_pop_up_icon;				
				break;				

			// Types with no case here, such as 1 for regions, 5 for airports and 22 for weather,
			// keep the previous icon.
			default:
				// Keep the current pop up icon
				iconId = popUpIconRes;
				break;
		}            
		
	    popUpIconRes = iconId;

	    // If regular poi map display tools bar (navigation app) 
	    if( mapType == 0 || mapType == 3) {
	    	// Turns the map toolbar on for the charter and POI maps only; nothing here turns it
	    	// off again.
	    	uiSettings.setMapToolbarEnabled(true);
	    }
	        
		// Returning false lets the default handling continue, which opens the marker's info
		// window.
		return false;
	}
	
	@Override
	public void onClusterItemInfoWindowClick( ClusterItem item ) {
		
        PinClusterItem pinItem = ( PinClusterItem ) item;

		// Items flagged empty send nothing: ports and transfer points with no matches, plus every
		// airport and weather item.
		if( pinItem.isEmpty() == false ) {
		        				
	        // Get cluster item type
			int pinType = pinItem.getType();
			
			switch ( pinType ) {
				
				case 100:
			        					
					// Declared in case 100 but in scope for the whole switch, which is why the
					// later cases assign these variables without declaring them.
					int itemId = pinItem.getId();		        					
					ByteArrayOutputStream output;			
					LittleEndianWriter myData;		   	    
					output = new ByteArrayOutputStream();				 
					myData = new LittleEndianWriter();      			

					// Six ints, 24 bytes: the header, a count of 1 and the POI id. This matches a
					// one-entry POI favorites request.
					myData.writeLittleEndianInt( output, 24 );
					myData.writeLittleEndianInt( output, 51 );				                    
					myData.writeLittleEndianInt( output, 201207040 );				                    
					myData.writeLittleEndianInt( output, sessionId );			                    
					myData.writeLittleEndianInt( output, 1);
					myData.writeLittleEndianInt( output, itemId);				
					
					prefsEditor.putBoolean("isFavorites", false );				                    						
					prefsEditor.putString("typeOfPinSelected", Integer.toString( 20 ));
					ServerRequestTask request = new ServerRequestTask( this, output, 51 );
					
					// Preferences are applied before execute, so the pin type is stored before the
					// request runs.
					prefsEditor.apply();
					request.execute();												
					break;
					
				case 0:

					itemId = pinItem.getId();					
					output = new ByteArrayOutputStream();				 
					myData = new LittleEndianWriter();
					
	                // Same twelve-int filter request as requestRegionBoats, using the same
	                // preference keys and defaults.
	                int boattypeIndex = Integer.parseInt(prefs.getString("boattype", "0"));
	                int cabinsIndex = Integer.parseInt(prefs.getString("cabins", "0"));
	                int boatlenghtIndex = Integer.parseInt(prefs.getString("boatlenght", "0"));
	                int maxPriceIndex = Integer.parseInt(prefs.getString("maxprice", "7"));
	                int unitStyle = Integer.parseInt(prefs.getString("units", "0"));

			     
					myData.writeLittleEndianInt( output, 48 );
					myData.writeLittleEndianInt( output, 11 );			                    
					myData.writeLittleEndianInt( output, 201207040 );
					myData.writeLittleEndianInt( output, sessionId );				                    
					myData.writeLittleEndianInt( output, boattypeIndex );
					myData.writeLittleEndianInt( output, boatlenghtIndex );
					myData.writeLittleEndianInt( output, cabinsIndex );
					myData.writeLittleEndianInt( output, maxPriceIndex );
					myData.writeLittleEndianInt( output, 0 );
					// The Waypoint array index stored as the item's id goes in slot ten, with 0 in
					// slot eleven.
					myData.writeLittleEndianInt( output, itemId );
					myData.writeLittleEndianInt( output, 0 );
					myData.writeLittleEndianInt( output, unitStyle );		 		

					// Stores pin type 0 here, while charter favorites and region requests store 1.
					prefsEditor.putString("typeOfPinSelected", Integer.toString( 0 ));
					prefsEditor.putBoolean("isFavorites", false );			
					prefsEditor.apply(); 							

					new ServerRequestTask(this, output, 11).execute();							
					break;
		
				case 2:

					itemId = pinItem.getId();					
					output = new ByteArrayOutputStream();				 
					myData = new LittleEndianWriter();

					// Day rent uses the same one-id list layout as the POI request, with request
					// code 21.
					myData.writeLittleEndianInt( output, 24 );
					myData.writeLittleEndianInt( output, 21 );				                    
					myData.writeLittleEndianInt( output, 201207040 );				                    
					myData.writeLittleEndianInt( output, sessionId );				                    
					myData.writeLittleEndianInt( output, 1 );
					myData.writeLittleEndianInt( output, itemId );				

					prefsEditor.putString("typeOfPinSelected", Integer.toString( 2 ));
					prefsEditor.putBoolean("isFavorites", false );			
					prefsEditor.apply(); 		
					
					new ServerRequestTask( this, output, 21 ).execute();										
					break;
					
				case 3:

					itemId = pinItem.getId();					
					output = new ByteArrayOutputStream();				 
					myData = new LittleEndianWriter();

					// Transfer requests are five ints, 20 bytes, carrying the point id directly
					// with no count.
					myData.writeLittleEndianInt( output, 20 );
					myData.writeLittleEndianInt( output, 31 );				                    
					myData.writeLittleEndianInt( output, 201207040 );				                    
					myData.writeLittleEndianInt( output, sessionId );				                    
					myData.writeLittleEndianInt( output, itemId );

					prefsEditor.putString("typeOfPinSelected", Integer.toString( 3 ));
					prefsEditor.putBoolean("isFavorites", false );			
					prefsEditor.apply(); 							
 
					new ServerRequestTask( this, output, 31 ).execute();										
					break;
					
				case 4:

					itemId = pinItem.getId();					
					output = new ByteArrayOutputStream();				 
					myData = new LittleEndianWriter();

					myData.writeLittleEndianInt( output, 20 );
					myData.writeLittleEndianInt( output, 41 );				                    
					myData.writeLittleEndianInt( output, 201207040 );				                    
					myData.writeLittleEndianInt( output, sessionId );				                    
					myData.writeLittleEndianInt( output, itemId );

					prefsEditor.putString("typeOfPinSelected", Integer.toString( 4 ));
					prefsEditor.putBoolean("isFavorites", false );			
					prefsEditor.apply(); 										

					
					new ServerRequestTask( this, output, 41 ).execute();										
					break;					

			}
		}
	}
		
	/*
	 * Inflate content main layout in drawer content layout container
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		// super.onCreate runs first so that DrawerActivity's frame view exists for the inflate
		// below.
		super.onCreate( savedInstanceState );
		
		/*
		 * Inflate custom layout in the designated canvas
		 */
	    ViewGroup frameLayout = (ViewGroup) findViewById(R.id.frame);
	    LayoutInflater inflater = getLayoutInflater();
	    inflater.inflate(R.layout.map_display, frameLayout);
	    
	    /*
	     *  Shared preferences, use for default and context users setting
	     */
		prefs  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());     
		// One editor is shared by the whole activity, and each writer calls apply when it is done.
		prefsEditor = prefs.edit();
		
		/* 
		 * Play service google API client
		 */
		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
			
		
		// Return URI if started from link
		Uri route = getIntent().getData();

		// Without mounted external storage, a toast is shown and the activity is finished.
		if ( !Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() )) {

			String note = getResources().getString( R.string.NotMounted );
			Toast.makeText( getApplicationContext(), note, Toast.LENGTH_SHORT ).show();
			finish();	                
		}     		
		           
		/*
		 *  Handle regular and deep link map request from outward
		 */				
		if ( route != null ) {
			
					// A deep link sets mapType and waits for a server sync before the data is
					// loaded.
					handleDeepLink( route.toString());												
		}

		// Else handle calling intent from drawer fragment
		else {
			
			// A missing extras bundle throws here and is caught, leaving mapType null. A bundle
			// without "typeOfMap" yields 0.
			try {
				Bundle extras  = getIntent().getExtras();
				mapType        = extras.getInt( "typeOfMap" );
			} catch ( Exception error) {
			     error.printStackTrace();
			}
		}
		// Fall back to the last displayed map type, also for a link that names no map			
		if( mapType == null ) {				
			// Falls back to "typeofMap", which onPause writes on every pause; the default "0"
			// selects the charter map.
			mapType =  Integer.parseInt( prefs.getString( "typeofMap", "0" ));				
		}
		
		// App-indexing label and URI per map type, reported in onStart and onStop.
		switch ( mapType ) {				
			case 0:   /* app indexing label and link */
					appIndexInfo.appUri = Uri.parse( "android-app://sampleapp.example/sampleapp/charter-yacht-boat/"	);
					appIndexInfo.label = "Charter Boat,Yacht rent ";
					break;	
			case 1:    /* app indexing label and link */
					appIndexInfo.appUri =  Uri.parse( "android-app://sampleapp.example/sampleapp/day-rent-boat/" );
					appIndexInfo.label = "Boat day rent";
					break;			
			case 2:    /* app indexing label and link */
					appIndexInfo.appUri =  Uri.parse( "android-app://sampleapp.example/sampleapp/land-sea-transfer-taxi/" );
					appIndexInfo.label = "Taxi, transfer land and sea";
					break;					
			case 3:    /* app indexing label and link */
					appIndexInfo.appUri =  Uri.parse( "android-app://sampleapp.example/sampleapp/nautical-poi/" );
					appIndexInfo.label = "Points of interests, nautical";
					break;		
			case 4:    /* app indexing label and link */
					appIndexInfo.appUri =  Uri.parse( "android-app://sampleapp.example/sampleapp/weather/" );
					appIndexInfo.label = "Weather Croatia";
					break;						
		}			
			
		units = Integer.parseInt( prefs.getString( "units", "0" ));		
		
		// Load data model array
		dataArrays = new Object[] { charterPorts, airports,  regionAreas, yachtOwners, yachtSearchEntries,
    		dayRentPoints, boats, tiles, companies, landTransfers, seaTransfers
    		, grids, sectors, weatherStations, nauticalPois };
		
		// The data arrays come from the application object, so the data is loaded once and shared
		// with other screens.
		GlobalVariables applicationContext = ( GlobalVariables ) getApplicationContext();
		dataArrays = applicationContext.getProgramData();	 
				    	
		// Check model
		if ( dataArrays[ 0 ] == null || dataArrays[ 1 ] == null || dataArrays[ 2 ] == null || dataArrays[ 3 ] == null || 
			 dataArrays[ 4 ] == null || dataArrays[ 5 ] == null || dataArrays[ 6 ] == null || dataArrays[ 7 ] == null ||
			 dataArrays[ 8 ] == null || dataArrays[ 9 ] == null || dataArrays[ 10 ] == null || dataArrays[ 11 ] == null ||
			 dataArrays[ 12 ] == null || dataArrays[ 13 ] == null || dataArrays[ 14 ] == null ) {

				
				 // Runs when any of the fifteen slots is still null. All of programData.dat from
				 // the app's private files directory is read into rawData, parsed by the
				 // application object, and the slots are fetched again. A read error is only
				 // printed.
				 File programData = null;
				 
				// Read program data and store in the context object
		        try {
		        	programData = getBaseContext().getFileStreamPath( "programData.dat" );
			        rawData = new byte[ ( int ) programData.length() ];
		            DataInputStream  input = new DataInputStream( new FileInputStream(programData));
		            input.readFully( rawData );
		            input.close();
		        }

		        catch ( FileNotFoundException error ) { error.printStackTrace(); }
		        catch ( IOException error ) { error.printStackTrace(); }		   
		        		         
		        applicationContext.loadProgramData( rawData );		        
		        dataArrays = applicationContext.getProgramData();	 
			}	
		sessionId = applicationContext.getDataStatus();
    		
		// Slot order is fixed, so each cast matches the array type held at that position.
		charterPorts = (Waypoint[]) dataArrays[ 0 ];
		airports = (Marker2[]) dataArrays[ 1 ];
		regionAreas = (Polygon[]) dataArrays[ 2 ];
		yachtOwners = (Note[]) dataArrays[ 3 ];
		yachtSearchEntries = (TrackSegment[]) dataArrays[ 4 ];
		dayRentPoints = (Beacon[]) dataArrays[ 5 ];
		boats = (ItemRecord[]) dataArrays[ 6 ];
		tiles = (Tile[]) dataArrays[ 7 ];
		companies = (Annotation[]) dataArrays[ 8 ];
		landTransfers = (Buoy[]) dataArrays[ 9 ];
		seaTransfers = (Sign[]) dataArrays[ 10 ];
		grids = (Grid[]) dataArrays[ 11 ];
		sectors = (Sector[]) dataArrays[ 12 ];
		weatherStations = (Chart[]) dataArrays[ 13 ];
		nauticalPois = (Sounding[]) dataArrays[ 14 ]; 		
		
		// Weather drop list		
		if ( mapType == 4 ) {

			// Installing the list and selecting its item fires onNavigationItemSelected. The flag
			// makes that call a no-op, since weatherType is set directly below.
			skipNavigation = true;

			Context context = getSupportActionBar().getThemedContext();
			ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
			items.add( new DrawerItem(this, R.drawable.sky_weather, getString( R.string.Sky ), 1 ));
			items.add( new DrawerItem(this, R.drawable.temp_weather, getString( R.string.Temp ), 2 ));
			items.add( new DrawerItem(this, R.drawable.wind_weather, getString( R.string.Wind ), 3 ));
			items.add( new DrawerItem(this, R.drawable.wind_speed_weather, getString( R.string.Winspeed ) , 4 ));
			items.add( new DrawerItem(this, R.drawable.humidity_weather, getString( R.string.Humidity ), 5 ));
			items.add( new DrawerItem(this, R.drawable.pressure_weather, getString( R.string.Pressure ), 6 ));		    	    		
			// List positions 0 to 5 map straight onto weatherType.
			DrawerAdapter adapter = new DrawerAdapter(this, context, R.layout.row_menu, items);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setListNavigationCallbacks(adapter, this);
			
			if( selectedSubType == null ) {
				selectedSubType = Integer.parseInt( prefs.getString( "weatherType", "0" ));				
			} 
			// Restores the saved weather subtype as the selected list entry.
			getSupportActionBar().setSelectedNavigationItem( selectedSubType );				
			weatherType = selectedSubType;
		}		
		
		
		// Poi drop list		
		if ( mapType == 3 ) {

			// Same skip as the weather list, for the POI list installed below.
			skipNavigation = true;

			Context context = getSupportActionBar().getThemedContext();

			ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
			items.add( new DrawerItem(this, R.drawable.poi_marina, getString( R.string.Marinas ), 1 ));
			items.add( new DrawerItem(this, R.drawable.poi_moorings, getString( R.string.Moorings ), 2 ));
			items.add( new DrawerItem(this, R.drawable.poi_mooring_buoys, getString( R.string.Mooringbuoys ), 3 ));
			items.add( new DrawerItem(this, R.drawable.poi_anchorages, getString( R.string.Anchorages ) , 4 ));
			items.add( new DrawerItem(this, R.drawable.poi_harbormaster, getString( R.string.Harbormaster ), 5 ));
			items.add( new DrawerItem(this, R.drawable.poi_petrol_stations, getString( R.string.Petrolstations ), 6 ));
			items.add( new DrawerItem(this, R.drawable.pois_sights, getString( R.string.Sights ), 7 ));
			items.add( new DrawerItem(this, R.drawable.poi_restaurants, getString( R.string.Restaurants ), 8 ));
			items.add( new DrawerItem(this, R.drawable.poin_night_life, getString( R.string.Nightlife ), 9 ));
			items.add( new DrawerItem(this, R.drawable.poi_casinos, getString( R.string.Casinos ), 10 ));
			items.add( new DrawerItem(this, R.drawable.poi_beaches, getString( R.string.Beaches ), 11 ));
			items.add( new DrawerItem(this, R.drawable.poi_atm, getString( R.string.ATM ) , 12 ));
			items.add( new DrawerItem(this, R.drawable.poi_pharmacies, getString( R.string.Pharmacies ), 13 ));
			items.add( new DrawerItem(this, R.drawable.poi_hospitals, getString( R.string.Hospitals ), 15 ));

	    	    		
			// List positions 0 to 13 are used as indices into poiTypeIds and popUpIcons.
			DrawerAdapter adapter = new DrawerAdapter(this, context, R.layout.row_menu, items);			
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setListNavigationCallbacks(adapter, this);
			
			if( selectedSubType == null ) {
				selectedSubType = Integer.parseInt( prefs.getString( "poiType", "0" ));				
			} 
			getSupportActionBar().setSelectedNavigationItem( selectedSubType );				
			poiIndex = selectedSubType;
			// The saved position must lie within 0 to 13, the index range of poiTypeIds.
			poiTypeId = poiTypeIds[ selectedSubType ];
		}

		// Action bar title per map type
		switch ( mapType ) {				
		case 0:   
			getSupportActionBar().setTitle("Charter Yacht");							
			break;	
		case 1: 
			getSupportActionBar().setTitle("Day Rent");
			break;			
		case 2:  
			getSupportActionBar().setTitle("Transfer Service"); 
			break;					
		case 3:		   
			getSupportActionBar().setTitle("POI");
			getSupportActionBar().setSubtitle("points of interest");
			break;		
		case 4:		
			getSupportActionBar().setTitle("Weather");
			getSupportActionBar().setSubtitle("by DHMZ");
			break;			
		}		

		// Initiation map view
		initMap();
		// Enabling the location layer without permission throws SecurityException, which is
		// ignored. refreshMarkers requests the permission afterwards.
		try	{
			map.setMyLocationEnabled(true);
		} catch( SecurityException error ) {}       

		// Restore last camera state
		double latitude  = Double.parseDouble( prefs.getString( "latitude", "42.764827531192594" ));
		// Camera values are read from strings that onPause writes. The defaults apply only before
		// the first pause.
		double longitude = Double.parseDouble( prefs.getString( "longitude", "14.013084322214127" ));
		float zoomLevel = Float.parseFloat( prefs.getString( "zoom", "5" ));
		float bearing = Float.parseFloat( prefs.getString( "bearing", "0" ));
		float tilt = Float.parseFloat( prefs.getString( "tilt", "0" ));
		CameraPosition localCamera = new CameraPosition.Builder()
		.target(new LatLng( latitude, longitude))
		.zoom( zoomLevel )
		.bearing(bearing)
		.tilt(tilt)
		.build();

    	// Animates to the restored camera, including bearing and tilt.
    	map.animateCamera(CameraUpdateFactory.newCameraPosition(localCamera));             
    	
        /*
         * Adapter for info window
         */
        infoWindowAdapter = new InfoWindowAdapter() {        	   	
        	        	
        	// Returning null here leaves the whole window to getInfoWindow.
        	@Override
            public View getInfoContents(Marker marker ) {        		
        		return null;
        	}
	        @Override
	        public View getInfoWindow(Marker marker) {
	        	
	        	View poPup = null;
	        	LayoutInflater inflater;   		
				// Remembered so refreshMarkers can close this window before it clears the map.
				selectedMarker = marker;
				/*
				 * Identify by map type
				 */
				switch ( mapType ) {
				
				case 0:
				case 1:
				case 2:
				case 3:

					inflater = getLayoutInflater();			             					
					poPup = inflater.inflate(R.layout.map_pop_up, null);			
	
					TextView tvTitle = (TextView) poPup.findViewById(R.id.tvPopUpTitle);			
					TextView tvSnippet = (TextView) poPup.findViewById(R.id.tvPopUpSnipet);
	
					tvTitle.setText( marker.getTitle());
					tvSnippet.setText( marker.getSnippet());		
					
					// Add custom pop up image
					PinClusterItem item = markerItems.get( marker );					
										
					// Sets the icon last chosen in onClusterItemClick, if any.
					if( popUpIconRes != null) {
						ImageView iconImage = (ImageView) poPup.findViewById(R.id.iv_pop_up_small_icon);			
						iconImage.setImageResource(popUpIconRes);    	                
					}					
					// Customize pop up for airports
					if( item != null && item.getType() == 5) {
						
						// Only directly added markers are in markerItems, so item is non-null only
						// for regions and airports. Airports lose the icon, disclosure image and
						// separator, and get a 150-pixel minimum width.
						ImageView image = ( ImageView ) poPup.findViewById( R.id.balloon_disclosure);
						ImageView iconImage = (ImageView) poPup.findViewById(R.id.iv_pop_up_small_icon);		
						View seperator = poPup.findViewById( R.id.separator);
                        seperator.setVisibility( View.GONE );					
						image.setVisibility( View.GONE );							
						iconImage.setVisibility( View.GONE );	
						
						poPup.setMinimumWidth( 150 );
					}				
				break;			
		
				case 4:

					inflater = getLayoutInflater();			             					
					poPup = inflater.inflate(R.layout.baloon, null);			
	
					TextView balloonTitle = (TextView) poPup.findViewById(R.id.balloon_item_title);			
					TextView balloonSnippet = (TextView) poPup.findViewById(R.id.balloon_item_snippet);
	
					ImageView balloonImage = (ImageView) poPup.findViewById(R.id.balloon_item_image);
					ImageView balloonImage2 = (ImageView) poPup.findViewById(R.id.balloon_item_image2);
					
					balloonTitle.setText( marker.getTitle());
					balloonSnippet.setText( marker.getSnippet());

					// Shows the sky icon, day or night by WeatherFormat.isNight, and the wind
					// direction of the last tapped pin. This relies on onClusterItemClick having
					// run first.
					balloonImage2.setImageResource( WeatherFormat.skyIconRes( balloonSkyCode, WeatherFormat.isNight() ));
		            balloonImage.setImageResource( WeatherFormat.windIconRes( balloonWindDirection ));    	
					
					break;
				}							
		        // For a mapType outside 0 to 4 this returns null, and the map uses its default
		        // window.
		        return poPup;
	            }
	        	        	
            };	    	
	            
            map.setInfoWindowAdapter( infoWindowAdapter );             
            
            
    		// Every map type gets the same cluster setup. It must follow initMap, and the cluster
    		// manager and markerItems must both exist before refreshMarkers runs.
    		switch ( mapType ) {
				
			case 0:
				/*
				 *  Clustering manager for charter boats
				 */
				setupClusterManager();
			break;

			case 1:
				
				/*
				 *  Clustering manager for day boat rent
				 */
				setupClusterManager();
			break;
			
			case 2:

				/*
				 *  Clustering manager for land and sea transfers
				 */
				setupClusterManager();
			break;
			
			case 3:

				/*
				 *  Clustering manager for nautical pois
				 */
				setupClusterManager();
			break;
			
			case 4:

				/*
				 * Clustering manager for weather stations
				 */
				setupClusterManager();
			break;			

		}
           
            /*
             * Container and hash table for cluster markers
             */
            markerItems = new HashMap<Marker, PinClusterItem>();            
    	
    	/*
    	 *  General pins display
    	 */
    	refreshMarkers( mapType );

	}	
	
	/*
	 * Options menu for the current map type
	 */	
	@Override
	public boolean onCreateOptionsMenu( Menu mainMenu) {
		
		MenuInflater menuInflater = getMenuInflater();		
		super.onCreateOptionsMenu( mainMenu );           
		/* Init menu xml layout */
		menuInflater.inflate( R.menu.mapmenu, mainMenu );

		// First item of the inflated menu, hidden on every map type except charter.
		MenuItem item = mainMenu.getItem(0);
		
		// Untitled submenu shown as an action-bar icon. Its ids 10 and 20 are handled in
		// onOptionsItemSelected.
		SubMenu subMenu = mainMenu.addSubMenu(""); 
	    MenuItem subMenuItem = subMenu.getItem();
	    subMenuItem.setIcon( R.drawable.menu_action_bar);
	    subMenuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS  | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    
		switch ( mapType ) {
		
		case 0:			
		    subMenu.add(0, 10, 0, "Favorites").setIcon(R.drawable.favorites);
		    subMenu.add(0, 20, 0, "Map Settings").setIcon(R.drawable.mapsetting);					    
		    break;
		   
		case 1:	
			item.setVisible(false);
		    subMenu.add(0, 10, 0, "Favorites").setIcon(R.drawable.favorites);
		    subMenu.add(0, 20, 0, "Map Settings").setIcon(R.drawable.mapsetting);		    		    	
		    break;

		case 2:	
			item.setVisible(false);
		    subMenu.add(0, 10, 0, "Favorites").setIcon(R.drawable.favorites);
		    subMenu.add(0, 20, 0, "Map Settings").setIcon(R.drawable.mapsetting);		    		    	
		    break;
		    
		case 3:	
			item.setVisible(false);
		    subMenu.add(0, 10, 0, "Favorites").setIcon(R.drawable.favorites);
		    subMenu.add(0, 20, 0, "Map Settings").setIcon(R.drawable.mapsetting);		    		    			    	
		    break;
				
		// The weather map offers only Map Settings, with no favorites.
		case 4:
			item.setVisible(false);
		    subMenu.add(0, 20, 0, "Map Settings").setIcon(R.drawable.mapsetting);		    		    			    	
		    break;		

		default:
			// Returning false for an unknown map type keeps the menu from being shown.
			return false;
		}                
		return true;		
	}	
	
	/* 
	 * Listener for selected item, and navigate to selection
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem menuItem ) {			
		
        // Ids 30, 40 and 90 open other screens; 90 also passes chart type 6.
        switch ( menuItem.getItemId() ) {

            case 30: 

            	 // Starting intent activity
        		Intent pushData_02 = new Intent( this, Aladin.class );

        		// Lunch activity
        		startActivity( pushData_02 );
            	break;

            case 40:

                // Starting intent activity
                Intent pushData_03 = new Intent( this, Forecast.class );

                // Lunch activity
                startActivity(pushData_03);
                break;

            case 90: {

            	// Starting intent activity
                Intent pushData_01 = new Intent( this, Aladin.class );
                Bundle dataBundle  = new Bundle();
                dataBundle.putInt("typeOfChart", 6 );
                pushData_01.putExtras( dataBundle );
                startActivity( pushData_01 ); 
            	break; }            	
            	
        	case 10:
        		
        	    // typeName chooses the favorites list and must be set before sendFavorites reads
        	    // it.
        	    switch ( mapType ) {  

    	        	case 0:
    	        		typeName = "yacht";
    	        		sendFavorites( 15 );
    	        		break;
    	        		    	        		
    	        	case 1:
    	        		typeName = "boatsrent";
    	        		sendFavorites( 26 );
    	        		break;  			    	        		

     	        	case 3:
    	        		typeName = "poi";
    	        		sendFavorites( 55 );
    	        		break;      	        		    	        		

    				// Transfers keep two favorites lists, so a dialog asks which one to send.
    				case 2:

                    	// Ask for type of request
                    	AlertDialog.Builder popDialogBox = new AlertDialog.Builder( this );
                    	popDialogBox.setTitle( "SampleApp" );
                    	popDialogBox.setMessage("Select Favorites" + "\n");
                    	popDialogBox.setIcon( R.drawable.ibcicon );
                  		
                    	popDialogBox.setNegativeButton( "Land taxi", new DialogInterface.OnClickListener() {      				
                    	    public void onClick( final DialogInterface dialog, int which) {  

                    	    	typeName = "landtaxi";
    	        				sendFavorites( 35 );		                    	        				        				    	    				    	    					    	    		
                    	    }	        				
            			});  	
                    	
                    	
                    	popDialogBox.setNeutralButton( "Sea taxi", new DialogInterface.OnClickListener() {      				
                    	    public void onClick( final DialogInterface dialog, int which ) {  

                    	    	typeName = "boattaxi";
    	        				sendFavorites( 45 );		                    	        				        				    	    				    	    					    	    		
                    	    }	        				
            			});   	            			
            			
	        		
	            		popDialogBox.setPositiveButton( "Cancel", new DialogInterface.OnClickListener() { 				
	            		    public void onClick( final DialogInterface dialog, int which ) {	                    	    	
	                    	    dialog.cancel();		            				            	        			            	    		
	            		    }	        				
	            		});      	            		

	            		popDialogBox.create().show();
			    	        		
    	        		break;      	        		    	        		    	        		    	        			        			        		        			        			        	
        	   }             	 
        	   break;
        	   
        	// Settings receives the current map type and returns with code 1, which
        	// onActivityResult uses to decide on a refresh.
        	case 20: {
        		
        	   Bundle dataBundle   = new Bundle();
        	   dataBundle.putInt( "typeOfMap", mapType );
 			   Intent pushData     = new Intent( this, MapSetting.class );
 			   pushData.putExtras( dataBundle );            	
 			   // Lunch activity for result
 			   startActivityForResult( pushData , 1 );
        	   break;                    
        	}
       
            // Search settings also return with code 1, so a changed filter refreshes the charter
            // counts.
            case R.id.searchSett:	
    			 // Starting intent activity
    			 startActivityForResult( new Intent( this, SearchSett.class ),1);
    			 break;  
        }
                
        // Always returns false, even for items handled above.
        return false;
	}	
	
	/*
	 * Handle action list
	 */
	@Override
	public boolean onNavigationItemSelected( int position, long itemId ) {
		
    	// The first callback after onCreate installs the list is ignored, and the flag is cleared
    	// for later selections.
    	if( skipNavigation ) {    		
    		skipNavigation = false;    		    		
    	}  	    	
    	else {   		
		    switch ( mapType ) {
		    
	    	    case 3:
			    		// The position selects the type id and is kept as poiIndex for onPause.
			    		poiTypeId = poiTypeIds[ position ];
			    		poiIndex = position;
			    		refreshMarkers( mapType );	    			    	    					    			    		
		    	return true;

	    	    case 4:
			    		weatherType = position;
			    		refreshMarkers( mapType );	    			    	    					    			    		
		    	return true;	    	    
		    }	    	
    	}	    
	    // Returns false when the call was skipped or the map type has no list.
	    return false;
	}
	
    /*
     * Free resources during event
     */
	@Override
    public void onLowMemory() {			
        super.onLowMemory(); 
        // Only asks the runtime for a garbage collection after the default handling.
        System.gc();
    }

	/*
	 * Handle dangerous permission
	 */
	@Override
	public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults ) {
		
	    switch( requestCode ) {
	    
	        case 1: {
	        	
	            // Only request code 1, from refreshMarkers, is handled here.
	            if ( permissions.length == 1 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {

	    			try	{
	    				map.setMyLocationEnabled(true);
	    			} catch( SecurityException error ) {}
	    			
	            } 
	            else {

	    			try	{
	    				map.setMyLocationEnabled(false);
	    			} catch( SecurityException error ) {}	            	

	                // A denial turns the "currentLocation" preference off, so refreshMarkers stops
	                // asking again.
	                prefsEditor.putBoolean("currentLocation", false );			
	    			prefsEditor.apply(); 							
	            }
	            return;
	        }
	    }
	}	

	/*
	 * On pause save camera and selection state
	 */
	@Override
	protected void onPause() {
		
			super.onPause();			

			// The camera is read here and saved as strings for the next onCreate.
			cameraPosition = map.getCameraPosition();	
			
			// Each subtype is saved only while its own map type is showing.
			if( mapType == 4 ) {
				prefsEditor.putString( "weatherType", Integer.toString( weatherType ));				
			}

			if( mapType == 3) {
				prefsEditor.putString( "poiType", Integer.toString( poiIndex ) );				
			}			
			
			prefsEditor.putString( "latitude", String.valueOf( cameraPosition.target.latitude ));
			prefsEditor.putString( "longitude", String.valueOf( cameraPosition.target.longitude ));
			prefsEditor.putString( "zoom", String.valueOf( cameraPosition.zoom ));
			prefsEditor.putString( "bearing", String.valueOf( cameraPosition.bearing ));
			prefsEditor.putString( "tilt", String.valueOf( cameraPosition.tilt ));
			// Key "typeofMap" is read by onCreate when no intent chooses a map type. It differs in
			// case from the intent extra "typeOfMap".
			prefsEditor.putString( "typeofMap", Integer.toString( mapType ));			
			prefsEditor.putString( "firstTimeBoot", "no");			
			prefsEditor.apply();  
            
    }		

	/*
	 * On resume, refresh weather data older than 15 minutes
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		// Calls initMap again, which does nothing when map is already set.
		initMap();		
		
		if ( mapType == 4 ) {
			
			GlobalVariables applicationContext = ( GlobalVariables ) getApplicationContext();
			
			Long timeOfDataSaved = prefs.getLong("timeOfDataAcquired", 0);
			Long now = System.currentTimeMillis();
			Long acquiredTimestamp = applicationContext.getTimestamp();
			
			// Without an in-memory timestamp, the time saved in preferences is used; otherwise the
			// application object's timestamp is used. Data older than 900000 ms (15 minutes)
			// triggers a refresh: resuming 16 minutes later gives 960000 > 900000.
			if( timeOfDataSaved != 0 && now != 0 && acquiredTimestamp == 0){ 
				
				if ( now - timeOfDataSaved > 900000L ) {  
				
					requestWeatherRefresh();						             
				}
			}			
			else if ( acquiredTimestamp != 0 && now != 0 && now - acquiredTimestamp > 900000L ){
				
				
				requestWeatherRefresh();
			}
		}
		
	}		

	/*
	 * On start connect the API client, start app indexing and track the screen view
	 */
	@Override
	public void onStart() {
	  super.onStart();
	  
		// The client is connected before the app-indexing call that uses it.
		apiClient.connect();
	  
	  // Analytics tracker; a screen view is sent below with a screen name per map type.
	  Tracker gaTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");	    	  

	  // Reports a view of the current map type with the label and URI set in onCreate.
	  Action viewAction = Action.newAction( Action.TYPE_VIEW, appIndexInfo.label, null, appIndexInfo.appUri );
	  AppIndex.AppIndexApi.start(apiClient, viewAction);
		
	  switch ( mapType ) {				
	  case 0:
	      gaTracker.send(MapBuilder.createAppView().set("&cd", "Charter Map").build());		  
	  	  break;	
		   
	  case 1: 
	      gaTracker.send(MapBuilder.createAppView().set("&cd", "Day Rent Map").build());		  	      	      
		  break;			
	  case 2:
	      gaTracker.send(MapBuilder.createAppView().set("&cd", "Transfer Map").build());		  	      	      	  
		  break;					
	  case 3:		   
	      gaTracker.send(MapBuilder.createAppView().set("&cd", "Poi Map").build());		  	      	      
		  break;		

	  case 4:		   
	      gaTracker.send(MapBuilder.createAppView().set("&cd", "Weather Map").build());		  	      	      
		  break;	  	  
	  }	    	  

	}

	/*
	 * On stop handle shutting down processes
	 */
	@Override
	protected void onStop() {				
		// Ends the view action that onStart reported while the client is still connected, then
		// disconnects.
		if (appIndexInfo.label != null || appIndexInfo.appUri != null) {
			 Action viewAction = Action.newAction( Action.TYPE_VIEW, appIndexInfo.label, null, appIndexInfo.appUri );
			 AppIndex.AppIndexApi.end( apiClient, viewAction );		  
		 }		
		
		 apiClient.disconnect();

	 	super.onStop(); 	       

	 	try	{
	 	
	 		// Re-enables the location layer, ignoring SecurityException when permission is
	 		// missing.
	 		map.setMyLocationEnabled( true );
	 	} catch( SecurityException error )	{}
	 	
        // Asks the runtime for a garbage collection after the activity has stopped.
        System.gc();
	  }
	
}
