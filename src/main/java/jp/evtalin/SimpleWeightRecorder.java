/*
 * Records body weight in a tabbed screen: an input tab takes a weight, a latest tab shows the
 * newest entry with derived figures, and a history tab lists all entries with the change from the
 * one before; an options menu opens settings, data deletion, BMI help and an about box. Height,
 * target, initial weight and the unit system come from the "SimpleWeightRecorder" shared
 * preferences, while each entry is a row of the simpleweightrecorder table reached through
 * OpenHelper. Entering a weight runs registerToDatabase, then getDataToHistory and getDataToLatest
 * rebuild both display tabs from the table. refreshSystemOfUnits must run before those two,
 * because both branch on the currentMeasurement it reloads; onCreate and onRestart keep that
 * order.
 */
package jp.evtalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Serves as its own click listener for the four buttons, so onClick tells them apart by view id.
 */
public class SimpleWeightRecorder extends TabActivity implements View.OnClickListener{

	/**
	 * Compared against Locale.toString(), which joins language and country with an underscore;
	 * only these two exact strings get their own date format, and every other locale maps to
	 * LOCALE_DEFAULT.
	 */
	private static final String LOCALE_US = "en_US";
    private static final String LOCALE_JA = "ja_JP";
    private static final String LOCALE_DEFAULT = "default";

    /**
     * Holds one of the three LOCALE_ constants, chosen once in onCreate; registerToDatabase picks
     * its display-date pattern from it.
     */
    String currentLocale;
	/**
	 * "imperial" or "metric" after onCreate; refreshSystemOfUnits reloads it from the preference,
	 * and the unit-dependent branches in registerToDatabase, getDataToHistory and getDataToLatest
	 * compare against these strings.
	 */
	String currentMeasurement;
	
    // for menu
    private static final int MENU1_ID = Menu.FIRST;        // close
    /**
     * Menu.FIRST is 1, so the five ids run from 1 to 5 without a gap; onOptionsItemSelected
     * switches on these values.
     */
    private static final int MENU2_ID = Menu.FIRST + 1;    // settings
    private static final int MENU3_ID = 3;                 // data
    private static final int MENU4_ID = 4;                 // bmi
    private static final int MENU5_ID = 5;                 // about
    
    /**
     * The request code for SwrData, which onActivityResult checks.
     */
    private static final int SWRDATA_ID = 1;
    
    /**
     * Sizes passed to TextView.setTextSize, which takes scaled pixels: 14 for dates, headers and
     * the no-initial-weight note, 18 for history figures, 20 for a signed total loss.
     */
    private static final int CHRSIZE20 = 20;
    private static final int CHRSIZE18 = 18;
    private static final int CHRSIZE14 = 14;
    
    Activity act;
    /**
     * Raw strings gathered in onClick just before registerToDatabase parses them; commas have
     * already been turned into periods so Double.parseDouble accepts them.
     */
    String inputDataWeight;
    /**
     * Holds centimetres in metric mode but only the inches part of the height in imperial mode,
     * where registerToDatabase adds it to 12 times inputDataHeightFt.
     */
    String inputDataHeightCmIn;
    /**
     * Set to "0" in metric mode, so its empty-check in onClick cannot block a metric entry.
     */
    String inputDataHeightFt;
    String inputDataTargetWeight;
    
    /**
     * Period-decimal strings built by registerToDatabase and written one per column; both units of
     * each measure are stored, so the display can switch systems without converting stored rows.
     */
    String processedBmi;
    String processedWeightLb;
    String processedWeightKg;
    String processedHeightFt;
    String processedHeightIn;
    String processedHeightCm;
    String processedTargetWeightLb;
	String processedTargetWeightKg;
    String processedDate;
    /**
     * Epoch milliseconds of the entry, kept as text for its own column.
     */
    String processedTimeInMillis;
    
    /**
     * Parts of the entry time written to their own columns; in this class only processedInputTime,
     * a twelve-digit string, is used for ordering and for finding the previous entry.
     */
    String processedInputTime;
    String processedInputYear;
    String processedInputMonth;
    String processedInputDate;
    String processedInputHour;
    String processedInputMinute;
    String processedInputSecond;
    
    EditText inputFieldWeight;
    
    /**
     * Latest-tab output views, assigned by findViewById on each getDataToLatest call.
     */
    TextView outputFieldDate;
    TextView outputFieldBmi;
    TextView outputFieldHeight;
    TextView outputFieldWeight;
    TextView outputFieldTargetWeight;
    TextView outputFieldDiffFromTarget;
    TextView outputFieldChgFrmLast;
	TextView outputFieldTotalLoss;
    TextView outputFieldAssess;
    
    Button enterButton;
    
    Button chartAllButton;
    Button chartXItemsButton;
    Button editInputButton;
    
    /**
     * Cleared and refilled by every getDataToHistory call.
     */
    TableLayout historyDataTable;
    
    TabHost mTabHost;                                 
    
    /**
     * Created in onCreate and closed in onDestroy; every query and write in this class goes
     * through it.
     */
    OpenHelper oh;
    
    /**
     * Keys read here are PrefRadioMeasurementSystem, PrefFieldHeight, PrefFieldHeightFt,
     * PrefFieldTargetWeight and PrefFieldInitialWeight; only the first is written in this class,
     * in onCreate.
     */
    SharedPreferences preferenceContent;
    String dataIntentResult;
    /**
     * Scratch value holding the current row's weight, in the shown unit, inside the
     * getDataToHistory loop.
     */
    String tempCurrentWeightString;
	
	boolean isHeightAndGoalSet = false;
	
    /**
     * Per-row values in getDataToHistory, overwritten for each row before its TableRow is built.
     */
    String dateToShow="0";
    String heightToShow="0";
	String weightToShow="0";
	String targetToShow="0";
	String chgFrmLastToShow="0";
	String totalLossToShow="0";
	String bmiToShow="0";
	String diffToShow="0";
	String assessToShow="0";
	
	/**
	 * Values for the latest tab, computed by getDataToLatest and then set on the outputField
	 * views.
	 */
	String dateToShowInLatest="0";
    String heightToShowInLatest="0";
	String weightToShowInLatest="0";
	String targetToShowInLatest="0";
	String chgFrmLastToShowInLatest="0";
	String totalLossToShowInLatest="0";
	String bmiToShowInLatest="0";
	String diffToShowInLatest="0";
	String assessToShowInLatest="0";
	
	/**
	 * Compiled once and reused by convertCommaToPeriod for every number it normalises.
	 */
	Pattern commaToPeriodPattern = Pattern.compile(",");
    
	/**
	 * Unit labels in kg/lb pairs; refreshSystemOfUnits shows one member of each pair and hides the
	 * other. The cm height label has no lb partner because in imperial mode the height text
	 * carries its own ' and " marks.
	 */
	TextView tab1LabelWeightunitKg, tab1LabelWeightunitLb, tab2LabelWeightunitKg, tab2LabelWeightunitLb;
	TextView tab2LabelHeightunitCm, tab2LabelTargetunitKg, tab2LabelTargetunitLb;
	TextView tab2LabelDiffFromGoalKg, tab2LabelDiffFromGoalLb, tab2LabelChgFromLastKg, tab2LabelChgFromLastLb;
	TextView tab2LabelTotalLossKg, tab2LabelTotalLossLb;

	
	//*******************
	//
	// onCreate
	//
	//*******************
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the tabs, settles locale and unit system, fills both display tabs from the
		// database and, when height or target is not yet stored, opens the settings screen on top.
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the window first takes focus, although the input tab
		// holds an edit field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        setContentView(R.layout.main);
       
		//advertisement area
	    MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
	    // Each banner view gets its own request and its own loadAd call.
	    AdView mAdViewTab2 = (AdView) findViewById(R.id.Tab2AdView);
	    AdRequest adRequestTab2 = new AdRequest.Builder().build();
	    mAdViewTab2.loadAd(adRequestTab2);
	    
	    AdView mAdViewTab3 = (AdView) findViewById(R.id.Tab3AdView);
	    AdRequest adRequestTab3 = new AdRequest.Builder().build();
	    mAdViewTab3.loadAd(adRequestTab3);
        //End of advertisement area
        
        //define button
        enterButton = (Button) findViewById(R.id.tab1_button_enter);
        
        chartAllButton = (Button) findViewById(R.id.tab3_button_chart_all);
        chartXItemsButton = (Button) findViewById(R.id.tab3_button_x_items);
        editInputButton = (Button) findViewById(R.id.tab2_button_edit_input);
        
        //define editfield
        inputFieldWeight = (EditText) findViewById(R.id.tab1_inputfield_weight);
        
        //code for TABS
        mTabHost = getTabHost();                         
        
        // Tabs are indexed in the order added: 0 input, 1 latest, 2 history; onClick and
        // onActivityResult switch tabs by these indices.
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                 .setIndicator(
                		 getString( R.string.tab_tabname1_input )
                		 , getResources().getDrawable(R.drawable.ic_tab_1))
                 .setContent(R.id.tabcontent_layout1));
        
        mTabHost.addTab(mTabHost.newTabSpec("tab2") 
                .setIndicator(
                		getString( R.string.tab_tabname2_last_input )
                		, getResources().getDrawable(R.drawable.ic_tab_2))
                .setContent(R.id.tabcontent_layout2));
        
        mTabHost.addTab(mTabHost.newTabSpec("tab3") 
                .setIndicator(
                		getString( R.string.tab_tabname3_history )
                		, getResources().getDrawable(R.drawable.ic_tab_3))
                .setContent(R.id.tabcontent_layout3));
        
        mTabHost.setCurrentTab(0);
        
        //set listeners
        enterButton.setOnClickListener(this);
        
        chartAllButton.setOnClickListener(this);
        chartXItemsButton.setOnClickListener(this);
        editInputButton.setOnClickListener(this);
        
        // Created before the two data loads below, which query through it.
        oh = new OpenHelper( this );
        preferenceContent = getSharedPreferences( "SimpleWeightRecorder", MODE_PRIVATE );
        
        // Only exact matches count, so for example en_GB, or ja without a country, fall to
        // LOCALE_DEFAULT.
        Locale local = Locale.getDefault();
        String localeString = local.toString();
        
        if (  localeString.equals( LOCALE_US )  ){
        	currentLocale = LOCALE_US;
        }else if( localeString.equals( LOCALE_JA )  ) {
        	currentLocale = LOCALE_JA;
        }else{
        	currentLocale = LOCALE_DEFAULT;
        }
        
        // メジャリングシステムを起動時に初期化する。
        if( preferenceContent.getString( "PrefRadioMeasurementSystem", "none" ).equals( "none" ) ){
        	//preferenceにまだ何も入っていない
        	if( currentLocale.equals( LOCALE_US ) ){
        		//アメリカだからimperialとする
        		SharedPreferences.Editor editor = preferenceContent.edit();
        		// First run only: the missing preference is detected by the "none" default and
        		// filled in, imperial for en_US; commit stores it before refreshSystemOfUnits
        		// reads it below.
        		editor.putString("PrefRadioMeasurementSystem", "imperial");
        		editor.commit();
        		currentMeasurement = "imperial";
        	}else{
        		//日本とか地方とかはmetricとしておく
        		SharedPreferences.Editor editor = preferenceContent.edit();
        		editor.putString("PrefRadioMeasurementSystem", "metric");
        		editor.commit();
        		currentMeasurement = "metric";
        	}
        }else{
        	// On later runs the value chosen here is replaced by refreshSystemOfUnits below, which
        	// reads the stored preference, so the saved choice wins over the locale.
        	if( currentLocale.equals( LOCALE_US ) ){
        		currentMeasurement = "imperial";
        	}else{
        		currentMeasurement = "metric";
        	}
        }
        
        //単位ラベル
        tab1LabelWeightunitKg = (TextView) findViewById( R.id.tab1_label_weightunit_kg );
        tab1LabelWeightunitLb = (TextView) findViewById( R.id.tab1_label_weightunit_lb );
        tab2LabelWeightunitKg = (TextView) findViewById( R.id.tab2_label_weight_kg );
        tab2LabelWeightunitLb = (TextView) findViewById( R.id.tab2_label_weight_lb );
        tab2LabelHeightunitCm = (TextView) findViewById( R.id.tab2_label_heightunit_cm );
        tab2LabelTargetunitKg = (TextView) findViewById( R.id.tab2_label_targetweight_kg );
        tab2LabelTargetunitLb = (TextView) findViewById( R.id.tab2_label_targetweight_lb );
        tab2LabelDiffFromGoalKg = (TextView) findViewById( R.id.tab2_label_diff_kg );
        tab2LabelDiffFromGoalLb = (TextView) findViewById( R.id.tab2_label_diff_lb );
        tab2LabelChgFromLastKg = (TextView) findViewById( R.id.tab2_label_chg_kg );
        tab2LabelChgFromLastLb = (TextView) findViewById( R.id.tab2_label_chg_lb );
        tab2LabelTotalLossKg = (TextView) findViewById( R.id.tab2_label_totalloss_kg );
        tab2LabelTotalLossLb = (TextView) findViewById( R.id.tab2_label_totalloss_lb );
        
        // Must come after the label lookups above, whose visibility it sets, and before the two
        // data loads, which branch on the currentMeasurement it reloads.
        refreshSystemOfUnits();
        
        getDataToHistory();   // historyデータを入力時刻順に並べて表示
        getDataToLatest();   // 最新の入力データを表示

		// Height及びGoalが未だの場合は、settingsに飛ぶようにする。
        String heightCmInPref = preferenceContent.getString("PrefFieldHeight", "");
        String targetWeightPref = preferenceContent.getString("PrefFieldTargetWeight", "");
        // Missing keys default to "", so both a never-set and a cleared height or target lead to
        // settings; the single | just evaluates both comparisons.
        if( heightCmInPref.equals("") | targetWeightPref.equals("") ){
        	//Show settings screen
	    	Intent swrSettingsIntent = new Intent( getApplicationContext(), SwrSettings.class );
	    	// Settings opens above this activity; when it closes, onRestart reloads units and data
	    	// so the new values show.
	    	startActivity( swrSettingsIntent );
	    	
	    	Toast setWeightTargetFirstToast = Toast.makeText( getApplicationContext(), R.string.opening_set_height_target_first , Toast.LENGTH_LONG );
	    	setWeightTargetFirstToast.show();
        }

	}
	
	//*******************
	//For creating menu
	//*******************
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Calls super first and returns its result; the five items appear in the order added.
        boolean result = super.onCreateOptionsMenu(menu); 
        
        menu.add(Menu.NONE, MENU1_ID, Menu.NONE, R.string.menu_label_close );
        menu.add(Menu.NONE, MENU2_ID, Menu.NONE, R.string.menu_label_settings );
        
        menu.add(Menu.NONE, MENU3_ID, Menu.NONE, R.string.menu_label_data );
        menu.add(Menu.NONE, MENU4_ID, Menu.NONE, R.string.menu_label_bmi );
        menu.add(Menu.NONE, MENU5_ID, Menu.NONE, R.string.menu_label_about );
        
        return result; 
}
    
    //*******************
    //For clicking button
    //*******************
    @Override
    public void onClick(View v) {
    	
    	// Dispatches on the clicked view's id: enter stores an entry, the two chart buttons open
    	// SwrChart after checks, and edit opens SwrEditInput for the row with the largest _id.
    	if( v.getId() == R.id.tab1_button_enter ){
    		// 入力値の空白チェックを行う
    		EditText inputFieldWeight = (EditText) findViewById(R.id.tab1_inputfield_weight);
    		// Weight comes from the field, while height and target are read from preferences at
    		// click time, so a settings change applies from the next entry on.
    		inputDataWeight = inputFieldWeight.getText().toString();
    		inputDataWeight = convertCommaToPeriod( inputDataWeight );
        	inputDataHeightCmIn = preferenceContent.getString("PrefFieldHeight", "");
            inputDataHeightCmIn = convertCommaToPeriod( inputDataHeightCmIn );
            
            inputDataHeightFt = preferenceContent.getString("PrefFieldHeightFt", "");
            inputDataHeightFt = convertCommaToPeriod( inputDataHeightFt );
            
            //メトリックのときは、Height (feet)は無視する
            if( currentMeasurement.equals("metric") ){
            	inputDataHeightFt = "0";
            }
            
            inputDataTargetWeight = preferenceContent.getString("PrefFieldTargetWeight", "");
            inputDataTargetWeight = convertCommaToPeriod( inputDataTargetWeight );
            
            // Checks run in the order weight, height, target, and only the first failing one shows
            // its toast; nothing is stored until all three pass.
            if ( inputDataWeight.equals("") ) { // 体重が空白値
				Toast numBlankToast = Toast.makeText(
						getApplicationContext(), R.string.tab1_message_weightIsEmpty, Toast.LENGTH_SHORT);
				numBlankToast.show();
			}else if ( inputDataHeightCmIn.equals("") | inputDataHeightFt.equals("") ) { // 身長が空白値
				Toast numBlankToast = Toast.makeText(
						getApplicationContext(), R.string.tab1_message_heightIsEmpty, Toast.LENGTH_LONG);
				numBlankToast.show();
			}else if ( inputDataTargetWeight.equals("") ){ // 目標体重が空白値
				Toast numBlankToast = Toast.makeText(
						getApplicationContext(), R.string.tab1_message_targetIsEmpty, Toast.LENGTH_LONG);
				numBlankToast.show();
			}else {
				// ここでデータベースへの書き込みを行う。
				registerToDatabase();
				// Rebuilds both display tabs from the table, then shows the latest tab, index 1,
				// so the new entry is visible at once.
				getDataToHistory();   // historyデータを入力時刻順に並べて表示
				getDataToLatest();   // 最新の入力データを表示
				mTabHost.setCurrentTab(1);
				
				// ソフトキーボードを隠す
				InputMethodManager inputMethodManager =
			      (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// Hides the keyboard through the button's window token; flags 0 hides it
						// even if it was opened explicitly.
						inputMethodManager.hideSoftInputFromWindow(
								v.getWindowToken(),
								0
							);
			}
    	}else if( v.getId() == R.id.tab3_button_chart_all ){
    		// Goalが未だの場合は、メッセージを表示する。
    			SharedPreferences preferenceSettings = getSharedPreferences( "SimpleWeightRecorder", MODE_PRIVATE );
    			// Here an unset target is tested as null rather than empty, unlike onCreate, so a
    			// stored empty target passes this check.
    			String targetWeight = preferenceSettings.getString( "PrefFieldTargetWeight", null); 
    			if( targetWeight == null ){
					Toast messageNeedAtLeastOneInput
						= Toast.makeText
								( getApplicationContext(), R.string.tab3_message_set_your_heigh_and_goal , Toast.LENGTH_LONG );
					messageNeedAtLeastOneInput.show();
    			}else{
	    	        // Rows are counted only to refuse an empty history; SwrChart receives just
	    	        // "chartall" under "chartbuttonkey".
	    	        SQLiteDatabase db = oh.getReadableDatabase();
	    	        Cursor cursor = db.rawQuery( "select weightlb from simpleweightrecorder" , null );
	    	        
	    	        startManagingCursor(cursor);
	    	        if( cursor.getCount()==0 ){
	    	        	Toast.makeText( getApplicationContext(), R.string.tab3_message_you_need_at_least_1_input, Toast.LENGTH_LONG ).show();
	    	        }else{
	    	        	Intent swrChartIntent = new Intent( getApplicationContext() , SwrChart.class );
	    	        	swrChartIntent.putExtra( "chartbuttonkey" , "chartall" );
	    	        	startActivity( swrChartIntent );
	    	        }
	    	    }
    	}else if( v.getId() == R.id.tab3_button_x_items ){
    		// Goalが未だの場合は、メッセージを表示する。
    		SharedPreferences preferenceSettings = getSharedPreferences( "SimpleWeightRecorder", MODE_PRIVATE );
			String targetWeight = preferenceSettings.getString( "PrefFieldTargetWeight", null); 
			if( targetWeight == null ){
				Toast.makeText( getApplicationContext(), R.string.tab3_message_set_your_heigh_and_goal, Toast.LENGTH_LONG ).show();
    		}else{
    	    	EditText inputField = (EditText) findViewById( R.id.tab3_field_chart_num_of_items );
     	    	String inputNumOfItems = inputField.getText().toString();
        		
     	    	//空白の件
        		if( inputNumOfItems == null | inputNumOfItems.equals("") ){
        			Toast numBlankToast = Toast.makeText( getApplicationContext(), R.string.tab3_message_specify_number_of_items, Toast.LENGTH_SHORT );
        			numBlankToast.show();
        		}else{
    			//空白でない場合
	    	        SQLiteDatabase db = oh.getReadableDatabase();
	    	        Cursor cursor = db.rawQuery( "select weightlb from simpleweightrecorder" , null );
	    	        
	    	        startManagingCursor(cursor);
	    	        if( cursor.getCount()==0 ){
	    	        	Toast.makeText( getApplicationContext(), R.string.tab3_message_you_need_at_least_1_input, Toast.LENGTH_LONG ).show();
	    	        }else{
	    	        	//入力からそのままくる値
	    	        	Integer inputNumOfItemsInt = (int)Double.parseDouble( inputNumOfItems );
	    	        	//変な入力がされてもint値にしてしまうので変換しなおす。
	    	        	inputNumOfItems = inputNumOfItemsInt.toString();
	    	        	// The text is parsed as a double, truncated toward zero and written back,
	    	        	// so "7.9" is passed on as "7", while "0.5" truncates to 0 and gets the
	    	        	// cannot-be-0 toast.
	    	        	if( inputNumOfItemsInt.intValue() == 0 ){
	    	        		Toast.makeText( getApplicationContext(), R.string.tab3_message_cannot_be_0, Toast.LENGTH_SHORT ).show();
	    	        	}else{
	    	        		Intent swrChartLastXIntent = new Intent( getApplicationContext() , SwrChart.class );
	    	        		swrChartLastXIntent.putExtra( "chartbuttonkey" , "chartlastx" );
	    	        		swrChartLastXIntent.putExtra( "numberofitems" , inputNumOfItems );
	    	        		startActivity( swrChartLastXIntent );
	    	        	}
	    	        }
	    	    }
    		}
    	}else if( v.getId() == R.id.tab2_button_edit_input ){
    		// Same query as getRowOfBiggestId; editing is refused when the table is empty or the
    		// row fails the checks below.
    		SQLiteDatabase db = oh.getReadableDatabase();
    		Cursor cursor = db.rawQuery( "select * from simpleweightrecorder where _id = (select max( _id ) from simpleweightrecorder )" , null);
    		startManagingCursor(cursor);
    		if( cursor.getCount()==0 ){
    			Toast.makeText( getApplicationContext(), R.string.tab2_message_cannot_edit , Toast.LENGTH_LONG ).show();
    		}else{
    			// カーソルが空の場合のエラーをキャッチする。
    			cursor.moveToFirst();
    			// Columns of select * are read by Constants indices, so those constants must match
    			// the table's column order.
    			if( cursor.isNull(Constants.COL_NUM_ID) ){
    				Toast.makeText( getApplicationContext(), R.string.tab2_message_cannot_edit , Toast.LENGTH_LONG ).show();
    			}else if( cursor.getString( Constants.COL_NUM_INPUTTIME ).length() < 12 ){
    				// inputtimeは"yyMMddHHmmss"の文字列なので、
    				// 12桁以上あることを目安とする。
    				Toast.makeText( getApplicationContext(), R.string.tab2_message_cannot_edit , Toast.LENGTH_LONG ).show();
    			} else {
    				//編集機能へ飛ばす
    				String idOfLatestInput = cursor.getString( Constants.COL_NUM_ID );
    	        	
    	        	// The row id travels as a string under "idofitemtoedit".
    	        	Intent swrEditInputIntent = new Intent( getApplicationContext() , SwrEditInput.class );
    	        	swrEditInputIntent.putExtra( "idofitemtoedit" , idOfLatestInput );
    	        	startActivity( swrEditInputIntent );
    			}
    		}
    	}
    }

    //*******************
	//For click each menu
    //*******************
	@Override
	 public boolean onOptionsItemSelected(MenuItem i) {
	     // Returns true for the five ids added in onCreateOptionsMenu and false for any other,
	     // leaving unknown items to other handlers.
	     switch(i.getItemId()){
		     case MENU1_ID:    //close=1
		    	// Closing asks first; only the positive button calls finish, and the negative one
		    	// just dismisses the dialog.
		    	AlertDialog.Builder closeDialog = new AlertDialog.Builder(this);
		    	// Finishするかどうかのポップアップダイアログ
		    	closeDialog.setMessage( R.string.menu_message_sure_to_close );
				
				// positive btn
				closeDialog.setPositiveButton( R.string.menu_message_yes ,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						});

				closeDialog.setNegativeButton( R.string.menu_message_no ,
						new DialogInterface.OnClickListener() {
				
							public void onClick(DialogInterface dialog, int whichButton) {
								// Do nothing
							}
						});
		
				closeDialog.show();
		    	break;
		    case MENU2_ID:    //settings=2	
		    	//settings画面表示
		        Intent swrSettingsIntent = new Intent( getApplicationContext(), SwrSettings.class );
		        startActivity( swrSettingsIntent );
		    	break;
		    case MENU3_ID:    //data=3	
		    	//swrdata画面表示
		    	Intent swrDataIntent = new Intent(getApplicationContext(), SwrData.class);
                // Started for a result with SWRDATA_ID so onActivityResult can apply the deletion
                // chosen there.
                startActivityForResult(swrDataIntent, SWRDATA_ID);
		    	break;
		    case MENU4_ID:    //bmiinfo=4	
		    	//BMI説明ダイアログ表示
		    	AlertDialog.Builder  bmiDialog =  new AlertDialog.Builder(this);
		    	bmiDialog.setTitle( R.string.menu_string_bmi_title );
		    	bmiDialog.setMessage( R.string.menu_string_bmi_message );
		    	bmiDialog.setNeutralButton(
		    		R.string.menu_message_ok,
		    		new DialogInterface.OnClickListener() {
			
		    			public void onClick(DialogInterface dialog, int whichButton) {
		    				// Do nothing
		    			}
		    	});
		    	bmiDialog.show();
		    break;
		    case MENU5_ID:    //about=5	
		        // The about text is an HTML string resource rendered in a WebView inside a
		        // ScrollView, so long text scrolls within the dialog.
		        AlertDialog.Builder  aboutDialog =  new AlertDialog.Builder(this);
		        aboutDialog.setTitle(R.string.menu_string_about_title);
		        
		        ScrollView aboutScrollView = new ScrollView(this);
		        WebView aboutWebView = new WebView(this);
		        
		        String aboutMessageString = getString(R.string.menu_string_about_message);
		        aboutWebView.loadData(aboutMessageString, "text/html", "utf-8");
		        aboutScrollView.addView(aboutWebView);
		        aboutDialog.setView(aboutScrollView);
		        
		        //okボタン
		        aboutDialog.setNeutralButton
		        (
		        	R.string.menu_message_ok,
		        	new DialogInterface.OnClickListener()
		        	{
		        		public void onClick(DialogInterface dialog, int whichButton)
		        		{
		        			 // Do nothing.
		        		}
		        	}
		        );
		        aboutDialog.show();
		        break;
		    default:
		    	return false;
	     }
	     return true; 
    }
    
    //***************************
    //SWRDATAから帰ってきたら
    //***************************
    protected void onActivityResult( int rtnid, int rtnstatus, Intent swrdataintent ) {
    	// Results for any other request code are ignored.
    	if( rtnid == SWRDATA_ID ){
    		// Only RESULT_OK changes anything: "deleteone" or "deleteall" in the returned bundle
    		// deletes rows, any other string shows the generic error toast, and a cancelled result
    		// does nothing.
    		if( rtnstatus == RESULT_OK ){
    			// どの処理を選んだかをBundleから受け取る。
    			Bundle bundle = swrdataintent.getExtras();
        		String dataIntentResult = bundle.getString("dataIntentResult");
        	
        		if( dataIntentResult.equals("deleteone") ){
        			SQLiteDatabase db = oh.getWritableDatabase();
    	        
					try{
						// Removes the single row with the largest _id, the same row the latest tab
						// shows, chosen by _id and not by inputtime.
						db.delete (
								"simpleweightrecorder" ,
								// 最新の一行を削除する
								" _id = (select max(_id) from simpleweightrecorder)" ,
								null
							);
					}catch( Exception e ){
						e.printStackTrace();
						
						Toast deleteErrorToast = Toast.makeText( getApplicationContext(), R.string.tab3_message_db_error, Toast.LENGTH_SHORT );
						deleteErrorToast.show();
					}
	    	    	//一行消したら表示を更新する。
	    	    	getDataToHistory();
	    	    	// Both tabs are rebuilt even when the delete failed, then the history tab,
	    	    	// index 2, is shown.
	    	    	getDataToLatest();
	    	    	mTabHost.setCurrentTab(2);
        		}else if( dataIntentResult.equals("deleteall") ){
        			// Removes every row whose _id is above zero, which covers all rows under
        			// SQLite's usual positive rowid numbering.
        			SQLiteDatabase db = oh.getWritableDatabase();
	    	    	try{
						db.delete (
								"simpleweightrecorder" ,
								" _id > 0 " ,
								null
							);
					}catch( Exception e ){
						e.printStackTrace();
						
						Toast deleteErrorToast = Toast.makeText( getApplicationContext(), R.string.tab3_message_db_error, Toast.LENGTH_SHORT );
						deleteErrorToast.show();
					}
	    	    	//全件消したら表示を更新する。
	    	    	getDataToHistory();
	    	    	getDataToLatest();
	    	    	mTabHost.setCurrentTab(2);
        		}else{
        			//取得エラー
        			Toast deleteErrorToast = Toast.makeText( getApplicationContext(), R.string.global_string_error, Toast.LENGTH_SHORT );
        			deleteErrorToast.show();
        		}
    		}
    	}
    }
    
    //***************************
    //単位表示と履歴・最新データを更新する
    //***************************
    protected void onRestart() { 
        // Runs when returning from settings, chart, edit or data screens; units are refreshed
        // first because both data loads branch on currentMeasurement.
        super.onRestart();
        
        refreshSystemOfUnits();
    	
    	getDataToHistory();   // historyデータを入力時刻順に並べて表示
        getDataToLatest();   // 最新の入力データを表示
    }
    
    protected void onResume() {
    	super.onResume();
    }
    
    public void onStart(){ 
        super.onStart();
    }
    
    public void onStop(){ 
        super.onStop();
    }
    
    public void onDestroy(){
        super.onDestroy();
        // Releases the helper created in onCreate.
        oh.close();
    }
    
    //**********************************
    //Commit values for SimpleWeightRecorder
    //**********************************
    public void registerToDatabase(){
    	// 身長、体重等のフィールドに空白がないことを確認して呼ばれる処理。
    	// ここでデータベースへの書き込みを行う。
    	
    	Double weightDataDouble = Double.parseDouble( inputDataWeight );
    	// Expects all four input strings to be non-empty period decimals; derives both unit sets,
    	// a display date and the time keys from one Calendar reading, then inserts one row.
    	Double heightDataDouble = Double.parseDouble( inputDataHeightCmIn );
    	Double heightFtDataDouble = Double.parseDouble( inputDataHeightFt );
    	Double targetWeightDataDouble = Double.parseDouble( inputDataTargetWeight );
    	
    	//Get date and time
    	Calendar calendar = Calendar.getInstance();
    	
    	// The display date differs by locale: month/day with a slash for ja_JP, short month name
    	// first for en_US, day first otherwise, all with 24-hour time.
    	if( currentLocale.equals( LOCALE_JA ) ){
    		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd, HH:mm");
    		processedDate = sdf.format(calendar.getTime());
    	}else if( currentLocale.equals( LOCALE_US ) ){
    		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, HH:mm");
    		processedDate = sdf.format(calendar.getTime());
    	}else if( currentLocale.equals( LOCALE_DEFAULT ) ){
    		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
        	processedDate = sdf.format(calendar.getTime());
    	}
    	
    	// データ取得の基準となる現在時刻(ミリ秒)
    	processedTimeInMillis = String.valueOf( calendar.getTimeInMillis() );
    	
    	// getTime()でなく、通常のgetはinteger型である。
    	// なので、stringにする。月は0始まりのまま保存する。
    	processedInputYear = String.valueOf( calendar.get( Calendar.YEAR ) );
    	processedInputMonth = String.valueOf( calendar.get( Calendar.MONTH  )); 
    	processedInputDate = String.valueOf( calendar.get( Calendar.DATE ) );
    	processedInputHour = String.valueOf( calendar.get( Calendar.HOUR_OF_DAY ) );
    	processedInputMinute = String.valueOf( calendar.get( Calendar.MINUTE ) );
    	processedInputSecond = String.valueOf( calendar.get( Calendar.SECOND ) );
    	
    	// データ取得の基準となる現在時刻
    	// SQLiteのorder by句でTimeを検索するときに使用する。
    	SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
    	// Two digits each for year, month, day, hour, minute and second, so text order equals time
    	// order within one century; getDataInOrderOfInputTime sorts on it and the previous-entry
    	// lookup compares it.
    	processedInputTime = sdf.format( calendar.getTime() );
    	
    	// 今の設定がMetricのときと、Imperialのときで、演算処理を分ける。
    	Double bmiDataDouble;
    	
    	if( currentMeasurement.equals( "metric" ) ){
    		// Metric BMI is kilograms over metres squared: 70 kg at 175 cm gives 70 / (1.75 ×
    		// 1.75) = 22.857, stored "22.9".
    		bmiDataDouble = weightDataDouble/ ( heightDataDouble/100 * (heightDataDouble/100) );

        	processedBmi = new DecimalFormat("00.0").format( bmiDataDouble );
        	processedBmi = convertCommaToPeriod( processedBmi );
        	
        	// "00.0" keeps one decimal and at least two integer digits, so 5.2 becomes "05.2";
        	// DecimalFormat uses the default locale's separator, which is why each result passes
        	// through convertCommaToPeriod before storing or parsing.
        	processedWeightKg = new DecimalFormat( "00.0" ).format( weightDataDouble );
        	processedWeightKg = convertCommaToPeriod( processedWeightKg );
	    	
	    	Double doubleWeightLbData = Double.parseDouble( processedWeightKg ) * 2.2046;	    	
	    	// Pounds are derived from the already-rounded kilogram string: 70.0 × 2.2046 =
	    	// 154.322, stored "154.3".
	    	processedWeightLb = new DecimalFormat( "00.0" ).format( doubleWeightLbData );
	    	processedWeightLb = convertCommaToPeriod( processedWeightLb );
	    	
	    	processedHeightCm = new DecimalFormat( "00.0" ).format( heightDataDouble );
	    	processedHeightCm = convertCommaToPeriod( processedHeightCm );
	    	
	    	Double doubleheightftdata = Double.parseDouble( processedHeightCm )/30.48; 
	    	
	    	// Splits centimetres into whole feet and rounded inches: 175.0 / 30.48 = 5.741 gives 5
	    	// feet, and the 0.741 remainder × 12 = 8.9 rounds to 9 inches.
	    	Integer intheightftdata = (int)Math.floor( doubleheightftdata ); 
	    	processedHeightFt = intheightftdata.toString();
	    	processedHeightFt = convertCommaToPeriod( processedHeightFt );
	    	
	    	// フィートの端数をインチに換算する
	    	processedHeightIn = String.valueOf( (int)Math.rint( ( doubleheightftdata - intheightftdata ) * 30.48 / 2.54 ) );
	    	processedHeightIn = convertCommaToPeriod( processedHeightIn );
	    	// 12 inches after rounding are one more foot.
	    	if( processedHeightIn.equals( "12" ) ){
	    		// Math.rint can reach 12, as for 182.5 cm, where 5.9875 feet leaves 11.85 inches;
	    		// the carry turns that into 6 feet 0 inches.
	    		processedHeightFt = String.valueOf( intheightftdata + 1 );
	    		processedHeightIn = "0";
	    	}
	    	
	    	processedTargetWeightKg = new DecimalFormat( "00.0" ).format( targetWeightDataDouble );
	    	processedTargetWeightKg = convertCommaToPeriod( processedTargetWeightKg );
	    	
	    	Double doubleTargetLbData = Double.parseDouble( processedTargetWeightKg ) * 2.2046;
	    	processedTargetWeightLb = new DecimalFormat( "00.0" ).format( doubleTargetLbData );
	    	processedTargetWeightLb = convertCommaToPeriod( processedTargetWeightLb );
	    	
	    	
    	}else if( currentMeasurement.equals( "imperial" ) ){
		
    		// Height in inches is feet × 12 plus the inches field: 5 ft 10 in gives 70, and 150 lb
    		// gives 150 × 703 / 4900 = 21.52, stored "21.5".
    		Double inchUnit = heightFtDataDouble * 12 + heightDataDouble;
    		bmiDataDouble = weightDataDouble * 703/ (inchUnit * inchUnit);
    		
	    	processedBmi = new DecimalFormat("00.0").format( bmiDataDouble );
	    	processedBmi = convertCommaToPeriod( processedBmi );
	    	
	    	processedWeightLb = new DecimalFormat( "00.0" ).format( weightDataDouble );
	    	processedWeightLb = convertCommaToPeriod( processedWeightLb );
	    	
	    	Double doubleWeightKgData = Double.parseDouble( processedWeightLb ) * 0.4536;	    	
	    	processedWeightKg = new DecimalFormat( "00.0" ).format( doubleWeightKgData );
	    	processedWeightKg = convertCommaToPeriod( processedWeightKg );
	    	
	    	// "0.#" keeps at most one decimal with no padding, so 10 stays "10" and 5.5 stays
	    	// "5.5".
	    	processedHeightFt = new DecimalFormat( "0.#" ).format( heightFtDataDouble );
	    	processedHeightFt = convertCommaToPeriod( processedHeightFt );
	    	
	    	processedHeightIn = new DecimalFormat( "0.#" ).format( heightDataDouble );
	    	processedHeightIn = convertCommaToPeriod( processedHeightIn );
	    	
	    	Double doubleHeightFtData = Double.parseDouble( processedHeightFt );
	    	Double doubleHeightIndata = Double.parseDouble( processedHeightIn );
	    	// Centimetres come from the formatted feet and inches: 5 ft 10 in gives 152.4 + 25.4 =
	    	// 177.8. Kilograms use × 0.4536, so 150 lb becomes 68.04, stored "68.0".
	    	Double doubleHeightCmData = doubleHeightFtData * 30.48 + doubleHeightIndata * 2.54;
	    	
	    	processedHeightCm = new DecimalFormat( "00.0" ).format( doubleHeightCmData );
	    	processedHeightCm = convertCommaToPeriod( processedHeightCm );
	    	
	    	processedTargetWeightLb = new DecimalFormat( "00.0" ).format( targetWeightDataDouble );
	    	processedTargetWeightLb = convertCommaToPeriod( processedTargetWeightLb );
	    	
	    	Double doubleTargetKgData = Double.parseDouble( processedTargetWeightLb ) * 0.4536;
	    	processedTargetWeightKg = new DecimalFormat( "00.0" ).format( doubleTargetKgData );
	    	processedTargetWeightKg = convertCommaToPeriod( processedTargetWeightKg );
    	
    	}
    	
    	//Commit to the database
    	SQLiteDatabase db = oh.getWritableDatabase();
    	// Every value goes in as text; the display methods read them back with getString and parse
    	// only where they compute.
    	ContentValues values = new ContentValues();
    	values.put("date", processedDate);
    	values.put("bmi", processedBmi);
    	values.put("weightlb", processedWeightLb);
    	values.put("weightkg", processedWeightKg);
    	values.put("heightft", processedHeightFt);
    	values.put("heightin", processedHeightIn);
    	values.put("heightcm", processedHeightCm);
    	values.put("targetlb", processedTargetWeightLb);
    	values.put("targetkg", processedTargetWeightKg);
    	values.put("inputtimeinmillis", processedTimeInMillis);
    	
    	values.put("inputtime", processedInputTime);
    	values.put("inputyear", processedInputYear);
    	values.put("inputmonth", processedInputMonth);
    	values.put("inputdate", processedInputDate);
    	values.put("inputhour", processedInputHour);
    	values.put("inputminute", processedInputMinute);
    	values.put("inputsecond", processedInputSecond);

    	// insertOrThrow lets an SQLException reach onClick instead of returning -1 as insert does.
    	db.insertOrThrow( "simpleweightrecorder", null, values );
    }
    
    //**********************************************
    //Get Data which shoud displayed in history area
    //**********************************************
    public void getDataToHistory(){
    	// Empties the table view, walks all rows oldest first by inputtime to compute each change
    	// from the row before, and inserts each row at index 0 so the newest ends on top; the
    	// separator and header are then inserted at index 0 too, landing above every data row.
    	TableRow tr;   		//tabrow用の変数
    	// lp sizes the rows; lp2 gives the separator row a height of one pixel.
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT );
    	ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 1 );
    	
    	//テーブルを一度空にする
    	historyDataTable = (TableLayout) findViewById(R.id.tab3_layout_history_data_table);
        historyDataTable.removeAllViews();
    	
        Cursor cursor = getDataInOrderOfInputTime();
        
        // Starts at zero, so the oldest row's change equals its own weight, the case the check
        // below treats as having no previous entry.
        Double tempLastWeight = 0.0;
        
        while( cursor.moveToNext() ) {
        	 
        	 String dateFromCursor = cursor.getString( Constants.COL_NUM_DATE );
        	 
        	 String bmiFromCursor = cursor.getString( Constants.COL_NUM_BMI );
        	 bmiFromCursor = convertCommaToPeriod( bmiFromCursor );

        	 String weightLbFromCursor = cursor.getString( Constants.COL_NUM_WEIGHTLB );
        	 weightLbFromCursor = convertCommaToPeriod( weightLbFromCursor );

        	 String weightKgFromCursor = cursor.getString( Constants.COL_NUM_WEIGHTKG );
        	 weightKgFromCursor = convertCommaToPeriod( weightKgFromCursor );

        	 String heightFtFromCursor = cursor.getString( Constants.COL_NUM_HEIGHTFT );
        	 heightFtFromCursor = convertCommaToPeriod( heightFtFromCursor );

        	 String heightInFromCursor = cursor.getString( Constants.COL_NUM_HEIGHTIN );
        	 heightInFromCursor = convertCommaToPeriod( heightInFromCursor );

        	 String heightCmFromCursor = cursor.getString( Constants.COL_NUM_HEIGHTCM );
        	 heightCmFromCursor = convertCommaToPeriod( heightCmFromCursor );

        	 String targetLbFromCursor = cursor.getString( Constants.COL_NUM_TARGETLB );
        	 targetLbFromCursor = convertCommaToPeriod( targetLbFromCursor );

        	 String targetKgFromCursor = cursor.getString( Constants.COL_NUM_TARGETKG );
        	 targetKgFromCursor = convertCommaToPeriod( targetKgFromCursor );

        	//前回からの変化を出す
        	if( currentMeasurement.equals( "imperial" ) ){
        		// The change is computed in the shown unit from that unit's stored string, so lb
        		// and kg histories can differ in their last digit.
        		tempCurrentWeightString = weightLbFromCursor;
        	}else if( currentMeasurement.equals( "metric" ) ){
        		tempCurrentWeightString = weightKgFromCursor;
        	}

        	//tempLastWeightは上で宣言
        	Double tempCurrentWeight = Double.parseDouble( tempCurrentWeightString );
        	// For weights 70.0 then 69.5, the second row gets 69.5 − 70.0 = −0.5.
        	Double doubleChgFrmLast = tempCurrentWeight - tempLastWeight;
        	tempLastWeight = tempCurrentWeight;

        	String chgFrmLast;

        	if (doubleChgFrmLast.equals( tempLastWeight )){
        		// 一番古いデータは前回値が0なので、差が今回値と等しくなる。
        		// その場合には、「前回データはない(No previous data)」とする。
        		chgFrmLast = getText( R.string.tab3_string_no_previous_data ).toString();
        	}else{
        		// The two-part pattern prints "+ 0.5" for positives and "- 0.5" for negatives;
        		// zero comes out "+ 0.0", which the colouring below tests first.
        		chgFrmLast = new DecimalFormat("+ 0.0;- 0.0").format( doubleChgFrmLast );
        		chgFrmLast = convertCommaToPeriod( chgFrmLast );
        	}

        	dateToShow=dateFromCursor;
        	bmiToShow=bmiFromCursor;
        	if( currentMeasurement.equals( "imperial" ) ){
        		// Imperial height is shown as feet then inches with ' and " marks, for example 5'
        		// 9".
        		heightToShow = heightFtFromCursor+"' "+heightInFromCursor+"\""; 
        		weightToShow=weightLbFromCursor;
        		targetToShow = targetLbFromCursor;
        	}else if( currentMeasurement.equals( "metric" ) ){
        		heightToShow = heightCmFromCursor;
        		weightToShow=weightKgFromCursor;
        		targetToShow = targetKgFromCursor;
        	}
        	chgFrmLastToShow=chgFrmLast;

        	// Each data row holds four cells, date, weight, change and BMI, matching the header
        	// built after the loop.
        	tr = new TableRow( this );   // TableRow作成
        	tr.setPadding( 0, 5, 0, 5 );
        	tr.setGravity( Gravity.CENTER );
        	tr.setLayoutParams( lp );   // TableRowにレイアウトパラメータをセット
        	// textview 作成
        	TextView dateColumnField = new TextView(this);            	// TextView作成
        	dateColumnField.setText( dateToShow );           // テキストをセット
        	dateColumnField.setTextSize( CHRSIZE14 );
        	dateColumnField.setPadding( 6, 0, 6, 0 );
        	tr.addView( dateColumnField );   // TableRowにTextViewをセット

        	// textview 作成
        	TextView weightColumnField = new TextView(this);            	// TextView作成
        	weightColumnField.setText( weightToShow );           // テキストをセット
        	weightColumnField.setTextSize( CHRSIZE18 );               	
        	weightColumnField.setPadding( 6, 0, 6, 0 );
        	tr.addView( weightColumnField );   // TableRowにTextViewをセット

        	// textview 作成
        	TextView chgFromLastColumnField = new TextView(this);            	// TextView作成
        	chgFromLastColumnField.setText( chgFrmLastToShow );           // テキストをセット
        	chgFromLastColumnField.setTextSize( CHRSIZE18 );              	
        	chgFromLastColumnField.setPadding( 6, 0, 6, 0 );
        	// "+ 0.0" is tested before "+" so an unchanged weight turns grey rather than orange;
        	// gains are orange, losses green, and text with neither sign keeps the default colour.
        	if( chgFrmLastToShow.contains("+ 0.0") ){
        		// グレイ色
        		chgFromLastColumnField.setTextColor( Color.rgb( 187, 187, 187 ) );
        	}else if( chgFrmLastToShow.contains("+") ){
        		// オレンジ
        		chgFromLastColumnField.setTextColor( Color.rgb( 204, 102, 0 ) ); 
        	}else if( chgFrmLastToShow.contains("-") ){
        		// グリーン
        		chgFromLastColumnField.setTextColor( Color.rgb( 0, 204, 102 ) );
        	}
        	tr.addView( chgFromLastColumnField );   // TableRowにTextViewをセット

        	// textview 作成
        	TextView bmiColumnField = new TextView(this);            	// TextView作成
        	bmiColumnField.setText( bmiToShow );           // テキストをセット
        	bmiColumnField.setTextSize( CHRSIZE18 );              	
        	bmiColumnField.setPadding( 6, 0, 6, 0 );
        	tr.addView( bmiColumnField );   // TableRowにTextViewをセット

        	// 新しいデータが上に来るよう先頭に追加
        	historyDataTable.addView( tr, 0 );
     }

     //ヘッダ下の区切り線
     TableRow tempTableRow = new TableRow( this );
     // A one-pixel grey row; the header added next is inserted above it.
     tempTableRow.setLayoutParams( lp2 );	
     tempTableRow.setPadding( 0, 1, 0, 0 );
     tempTableRow.setGravity( Gravity.CENTER );
     tempTableRow.setBackgroundColor( Color.rgb( 136, 136, 136 ) );
     historyDataTable.addView( tempTableRow, 0 );

     //ヘッダ行作成
     tr = new TableRow( this );   // TableRow作成
     tr.setLayoutParams( lp );	
     tr.setPadding( 0, 5, 0, 5 );
     tr.setGravity( Gravity.CENTER );
     // textview 作成
     TextView dateColumnIndex = new TextView(this);            	// TextView作成
     dateColumnIndex.setText( R.string.tab3_headerlabel_date );           // テキストをセット
     dateColumnIndex.setTextSize( CHRSIZE14 );
     dateColumnIndex.setPadding( 6, 0, 6, 0 );
     tr.addView( dateColumnIndex );   // TableRowにTextViewをセット

     // textview 作成
     TextView weightColumnIndex = new TextView(this);            	// TextView作成
     weightColumnIndex.setText( R.string.tab3_headerlabel_weight );           // テキストをセット
     weightColumnIndex.setTextSize( CHRSIZE14 );               	
     weightColumnIndex.setPadding( 6, 0, 6, 0 );
     tr.addView( weightColumnIndex );   // TableRowにTextViewをセット

     // textview 作成
     TextView changeColumnIndex = new TextView(this);            	// TextView作成
     changeColumnIndex.setText( R.string.tab3_headerlabel_chg_frm_last );           // テキストをセット
     changeColumnIndex.setTextSize( CHRSIZE14 );              	
     changeColumnIndex.setPadding( 6, 0, 6, 0 );
     tr.addView( changeColumnIndex );   // TableRowにTextViewをセット

     // textview 作成
     TextView bmiColumnIndex = new TextView(this);            	// TextView作成
     bmiColumnIndex.setText( R.string.tab3_headerlabel_bmi );           // テキストをセット
     bmiColumnIndex.setTextSize( CHRSIZE14 );              	
     bmiColumnIndex.setPadding( 6, 0, 6, 0 );
     tr.addView( bmiColumnIndex );   // TableRowにTextViewをセット
     historyDataTable.addView( tr, 0 );

    }
    
    //**********************************************
    //Get Data which shoud displayed in latest area
    //**********************************************
    public void getDataToLatest(){

    	// With no rows left, the tab-2 fields are emptied below so that their hints show again.
    	Cursor cursor = getRowOfBiggestId();
    	//最新情報
    	
    	// きちんとカーソルが返ってきたのなら
    	if( cursor.getCount() != 0 ){
        
    		// Fills the latest tab from the row with the largest _id: weight, height, target and
    		// BMI in the current units, then the change from the previous inputtime, the gap to
    		// target, the total against the initial-weight preference and a BMI class.
    		cursor.moveToFirst();

			// Any value other than "imperial" is handled as metric here, while the history loop
			// tests both names.
			if( currentMeasurement.equals( "imperial" ) ){
				dateToShowInLatest=cursor.getString( Constants.COL_NUM_DATE );
				
				weightToShowInLatest = cursor.getString( Constants.COL_NUM_WEIGHTLB );
				weightToShowInLatest = convertCommaToPeriod( weightToShowInLatest );
				
				heightToShowInLatest = 
					cursor.getString( Constants.COL_NUM_HEIGHTFT )+"' "+cursor.getString( Constants.COL_NUM_HEIGHTIN )+"\""; 
				targetToShowInLatest = cursor.getString( Constants.COL_NUM_TARGETLB );
				targetToShowInLatest = convertCommaToPeriod( targetToShowInLatest );

				bmiToShowInLatest = cursor.getString( Constants.COL_NUM_BMI );
				bmiToShowInLatest = convertCommaToPeriod( bmiToShowInLatest );

			}else{

				dateToShowInLatest = cursor.getString( Constants.COL_NUM_DATE );

				weightToShowInLatest = cursor.getString( Constants.COL_NUM_WEIGHTKG );
				weightToShowInLatest = convertCommaToPeriod( weightToShowInLatest );

				heightToShowInLatest = cursor.getString( Constants.COL_NUM_HEIGHTCM );

				targetToShowInLatest = cursor.getString( Constants.COL_NUM_TARGETKG );
				targetToShowInLatest = convertCommaToPeriod( targetToShowInLatest );

				bmiToShowInLatest = cursor.getString( Constants.COL_NUM_BMI );
				bmiToShowInLatest = convertCommaToPeriod( bmiToShowInLatest );

			}

			//ChgFrmLast
			Cursor weightOfSecondLastInputTimeCursor = getWeightOfSecondLastInputTimeCursor( cursor.getString( Constants.COL_NUM_INPUTTIME ) );
			// The previous entry is the row with the greatest inputtime strictly below this row's;
			// no row means this is the only or earliest entry.
			if( weightOfSecondLastInputTimeCursor.getCount() == 0 ){

				chgFrmLastToShowInLatest = getText( R.string.tab3_string_no_previous_data ).toString();

			}else{

				weightOfSecondLastInputTimeCursor.moveToFirst();

				//それぞれの場合分けをする。
				//一旦getを変数に変換。
				String weightOfSecondLastInputTime;
				if( currentMeasurement.equals( "imperial" ) ){
					weightOfSecondLastInputTime = weightOfSecondLastInputTimeCursor.getString( Constants.COL_NUM_WEIGHTLB );
					weightOfSecondLastInputTime = convertCommaToPeriod( weightOfSecondLastInputTime );
				}else{
					weightOfSecondLastInputTime = weightOfSecondLastInputTimeCursor.getString( Constants.COL_NUM_WEIGHTKG );
					weightOfSecondLastInputTime = convertCommaToPeriod( weightOfSecondLastInputTime );
				}
				
				// For 69.5 now and 70.0 before, the change is −0.5, shown as "- 0.5".
				Double chgFrmLastToShowInLatestDouble = Double.parseDouble(weightToShowInLatest) - Double.parseDouble( weightOfSecondLastInputTime );
				chgFrmLastToShowInLatest = new DecimalFormat("+ 0.0;- 0.0").format( chgFrmLastToShowInLatestDouble );
				chgFrmLastToShowInLatest = convertCommaToPeriod( chgFrmLastToShowInLatest );

			}

			//diff_from_target
			Double diffLastInputDouble = Double.parseDouble( weightToShowInLatest )-Double.parseDouble( targetToShowInLatest );
			// Positive means above target: 72.0 against a 68.0 target gives "+ 4.0".
			diffToShowInLatest = new DecimalFormat("+ 0.0;- 0.0").format( diffLastInputDouble );
			diffToShowInLatest = convertCommaToPeriod( diffToShowInLatest );

			//total loss
			// 初期体重が未入力ならnoneか空文字になる
			String initialWeightString = preferenceContent.getString( "PrefFieldInitialWeight", "none" );
			
			// The initial weight preference is subtracted as it stands, so it must be stored in
			// the same unit system as the shown weight; "none" is the default when the key is
			// missing, "" when it is cleared.
			if( initialWeightString.equals("none") | initialWeightString.equals("") | initialWeightString.equals( null ) ){
				totalLossToShowInLatest = getString(R.string.tab2_string_no_init_wt);
			}else{
				// Reformatted to one decimal first, so an initial 80 becomes "80.0"; with a latest
				// 72.5 the total is 72.5 − 80.0 = −7.5, shown "- 7.5".
				initialWeightString = new DecimalFormat("00.0").format( Double.parseDouble( initialWeightString ) );
				initialWeightString = convertCommaToPeriod( initialWeightString );
				
				Double totalLossToShowDouble = Double.parseDouble( weightToShowInLatest ) - Double.parseDouble( initialWeightString );
				totalLossToShowInLatest = new DecimalFormat("+ 0.0;- 0.0").format( totalLossToShowDouble );
				totalLossToShowInLatest = convertCommaToPeriod( totalLossToShowInLatest );
			}
			
			//BMIの値で判定を決める。
			Double bmiForAssess = Double.parseDouble( bmiToShowInLatest );
			// A BMI of exactly zero shows the no-data text; otherwise the bands are below 18.5,
			// 18.5 up to 25, 25 up to 30, and 30 or more, so the 22.9 example is normal.
			if( bmiForAssess.doubleValue() == 0.0 ){
				assessToShowInLatest = getText( R.string.tab2_string_no_data ).toString();    			
			}else if( bmiForAssess < 18.5 ){
				assessToShowInLatest = getText( R.string.tab2_string_underweight ).toString();    			
			}else if( (bmiForAssess.doubleValue()>=18.5) & (bmiForAssess.doubleValue()<25.0) ){
				assessToShowInLatest = getText( R.string.tab2_string_normal ).toString();    			
			}else if( (bmiForAssess.doubleValue()>=25.0) & (bmiForAssess.doubleValue()<30.0) ){
				assessToShowInLatest = getText( R.string.tab2_string_overweight ).toString();    			
			}else if( bmiForAssess >= 30.0 ){
				assessToShowInLatest = getText( R.string.tab2_string_obese ).toString();    			
			}

	        // The views are looked up on every call rather than kept from onCreate.
	        outputFieldDate = (TextView) findViewById( R.id.tab2_field_date );
	        outputFieldDate.setText( dateToShowInLatest );
	        
	        outputFieldHeight = (TextView) findViewById( R.id.tab2_field_height );
	        outputFieldHeight.setText( heightToShowInLatest );
	        
	        outputFieldWeight = (TextView) findViewById( R.id.tab2_field_weight );
	        outputFieldWeight.setText( weightToShowInLatest );
	        
	        outputFieldTargetWeight = (TextView) findViewById( R.id.tab2_field_targetweight );
	        outputFieldTargetWeight.setText( targetToShowInLatest );
	        
	        outputFieldDiffFromTarget = (TextView) findViewById( R.id.tab2_field_diff_from_target );
	        outputFieldDiffFromTarget.setText( diffToShowInLatest );
	        
	        outputFieldChgFrmLast = (TextView) findViewById( R.id.tab2_field_chg_frm_last );
	        outputFieldChgFrmLast.setText( chgFrmLastToShowInLatest );
	        
	        outputFieldTotalLoss = (TextView) findViewById( R.id.tab2_field_total_loss );
	        outputFieldTotalLoss.setText( totalLossToShowInLatest );
	        
	        outputFieldBmi = (TextView) findViewById( R.id.tab2_field_bmi );
	        outputFieldBmi.setText( bmiToShowInLatest );
	        
	        outputFieldAssess = (TextView) findViewById( R.id.tab2_field_assessment );
	        outputFieldAssess.setText( assessToShowInLatest );
	        // 必ず、前述のデータセットを行ってから呼び出す
	        if( diffToShowInLatest.contains("+ 0.0") ){
	    		// グレイ色
	    		outputFieldDiffFromTarget.setTextColor( Color.rgb( 187, 187, 187 ) );
	    	}else if( diffToShowInLatest.contains("+") ){
	    		// オレンジ
	    		outputFieldDiffFromTarget.setTextColor( Color.rgb( 204, 102, 0 ) ); 
	    	}else if( diffToShowInLatest.contains("-") ){
	    		// グリーン
	    		outputFieldDiffFromTarget.setTextColor( Color.rgb( 0, 204, 102 ) );
	    	}
	        
	        // Same grey, orange and green rule as the history column; the no-previous-data text
	        // matches no branch and keeps whatever colour the view last had.
	        if( chgFrmLastToShowInLatest.contains("+ 0.0") ){
	    		// グレイ色
	    		outputFieldChgFrmLast.setTextColor( Color.rgb( 187, 187, 187 ) );
	    	}else if( chgFrmLastToShowInLatest.contains("+") ){
	    		// オレンジ
	    		outputFieldChgFrmLast.setTextColor( Color.rgb( 204, 102, 0 ) ); 
	    	}else if( chgFrmLastToShowInLatest.contains("-") ){
	    		// グリーン
	    		outputFieldChgFrmLast.setTextColor( Color.rgb( 0, 204, 102 ) );
	    	}
	        
	        //必ずtotalLossセットしてから呼び出す
	        if( totalLossToShowInLatest.contains("+ 0.0") ){
	    		// グレイ色
	        	outputFieldTotalLoss.setTextColor( Color.rgb( 187, 187, 187 ) );
	    	}else if( totalLossToShowInLatest.contains("+") ){
	    		// オレンジ
	    		outputFieldTotalLoss.setTextColor( Color.rgb( 204, 102, 0 ) ); 
	    		// A signed total is enlarged to 20 and the no-initial-weight note drops to 14; an
	    		// exact zero turns grey but keeps its previous size.
	    		outputFieldTotalLoss.setTextSize( CHRSIZE20 );
	    	}else if( totalLossToShowInLatest.contains("-") ){
	    		// グリーン
	    		outputFieldTotalLoss.setTextColor( Color.rgb( 0, 204, 102 ) );
	    		outputFieldTotalLoss.setTextSize( CHRSIZE20 );
	    	}else if( totalLossToShowInLatest.contains( getString(R.string.tab2_string_no_init_wt) ) ){
	    		// グレイ色
	        	outputFieldTotalLoss.setTextColor( Color.rgb( 187, 187, 187 ) );
	        	outputFieldTotalLoss.setTextSize( CHRSIZE14 );
	    	}
		}else{
			// With an empty table every latest field gets empty text, while colours and sizes set
			// by earlier calls stay on the views.
			int[] latestFieldIds = { R.id.tab2_field_date, R.id.tab2_field_height, R.id.tab2_field_weight, R.id.tab2_field_targetweight,
					R.id.tab2_field_diff_from_target, R.id.tab2_field_chg_frm_last, R.id.tab2_field_total_loss, R.id.tab2_field_bmi, R.id.tab2_field_assessment };
			for( int latestFieldId : latestFieldIds ){
				( (TextView) findViewById( latestFieldId ) ).setText( "" );
			}
		}
    }
    
	
	//**********************************************
    //preferenceの値がかわったかもしれないので
    //weightunitをlb/kgでかえる
    //**********************************************
    private void refreshSystemOfUnits(){
        //ここのcurrentMeasurement代入は他クラスでユーザが変更してプリファレンスの
        //systemofmesurement値を変更しているかもしれないから
        currentMeasurement = preferenceContent.getString( "PrefRadioMeasurementSystem", "none" );

		// Reloads the unit system, defaulting to "none" when unset, shows the lb labels only for
		// "imperial" and the kg/cm labels otherwise, then hides both total-loss labels when no
		// initial weight is stored.
		String initialWeightString = preferenceContent.getString( "PrefFieldInitialWeight", "none" );
        
        if( currentMeasurement.equals( "imperial" ) ){
        	
        	//lb表示
        	tab1LabelWeightunitKg.setVisibility( View.GONE );
           	tab2LabelWeightunitKg.setVisibility( View.GONE );
           	tab2LabelHeightunitCm.setVisibility( View.GONE );
           	tab2LabelTargetunitKg.setVisibility( View.GONE );
           	tab2LabelDiffFromGoalKg.setVisibility( View.GONE );
           	tab2LabelChgFromLastKg.setVisibility( View.GONE );
           	tab2LabelTotalLossKg.setVisibility( View.GONE );

           	tab1LabelWeightunitLb.setVisibility( View.VISIBLE );
           	tab2LabelWeightunitLb.setVisibility( View.VISIBLE );
           	tab2LabelTargetunitLb.setVisibility( View.VISIBLE );
           	tab2LabelDiffFromGoalLb.setVisibility( View.VISIBLE );
           	tab2LabelChgFromLastLb.setVisibility( View.VISIBLE );
           	tab2LabelTotalLossLb.setVisibility( View.VISIBLE );
        	
        }else{
        	
        	// Any value other than "imperial", including "none", selects the kg/cm labels.
        	tab1LabelWeightunitLb.setVisibility( View.GONE );
        	tab2LabelWeightunitLb.setVisibility( View.GONE );
           	tab2LabelTargetunitLb.setVisibility( View.GONE );
           	tab2LabelDiffFromGoalLb.setVisibility( View.GONE );
           	tab2LabelChgFromLastLb.setVisibility( View.GONE );
           	tab2LabelTotalLossLb.setVisibility( View.GONE );
            
            //kg表示
            tab1LabelWeightunitKg.setVisibility( View.VISIBLE );
            tab2LabelWeightunitKg.setVisibility( View.VISIBLE );
            tab2LabelHeightunitCm.setVisibility( View.VISIBLE );
           	tab2LabelTargetunitKg.setVisibility( View.VISIBLE );
           	tab2LabelDiffFromGoalKg.setVisibility( View.VISIBLE );
           	tab2LabelChgFromLastKg.setVisibility( View.VISIBLE );
           	tab2LabelTotalLossKg.setVisibility( View.VISIBLE );
            
        }
        
        // totallossの単位ラベルは初期体重の入力がなければ、表示されないようにする。
        if( initialWeightString.equals("none") | initialWeightString.equals("") | initialWeightString.equals( null ) ){
        	// Runs after the unit branch, so it overrides the total-loss label that branch just
        	// made visible.
        	tab2LabelTotalLossKg.setVisibility( View.GONE );
           	tab2LabelTotalLossLb.setVisibility( View.GONE );
        }
    }
    
    //*************************
    //入力時刻順に全件取得する
    //*************************
    private Cursor getDataInOrderOfInputTime(){

    	SQLiteDatabase db = oh.getReadableDatabase();
    	// Ascending inputtime puts the oldest entry first, which the running change in
    	// getDataToHistory relies on; rows with equal inputtime come back in no fixed order.
    	Cursor cursor = db.rawQuery( "select * from simpleweightrecorder order by inputtime asc" , null );
    	// startManagingCursor hands the cursor to the activity, which closes it on destroy; the
    	// callers here never close cursors themselves.
    	startManagingCursor(cursor);
    	return cursor;
    }
    
    /**
     * Gives zero rows on an empty table, because max(_id) is then null and matches nothing;
     * otherwise one row.
     */
    private Cursor getRowOfBiggestId(){

    	SQLiteDatabase db = oh.getReadableDatabase();
    	Cursor cursor = db.rawQuery( "select * from simpleweightrecorder where _id = (select max( _id ) from simpleweightrecorder )" , null);
    	startManagingCursor(cursor);
    	return cursor;
    }
    
    /**
     * Gives the row or rows at the latest inputtime before the given one, or none; the caller
     * reads only the first.
     */
    private Cursor getWeightOfSecondLastInputTimeCursor( String timeOfThisInput ){

    	SQLiteDatabase db = oh.getReadableDatabase();
    	// timeOfThisInput is spliced into the SQL as a quoted text literal, so inputtimes with
    	// leading zeros, such as "0000" plus the id, compare as text too. The strict "<" selects
    	// the most recent earlier time, so a row sharing the same second is not counted as
    	// previous.
    	Cursor weightOfSecondLastInputCursor = db.rawQuery( "select * from simpleweightrecorder where inputtime = (select max( inputtime ) from simpleweightrecorder where inputtime < '"+ timeOfThisInput+"' )" , null);
    	startManagingCursor( weightOfSecondLastInputCursor );
    	return weightOfSecondLastInputCursor;
    }
    
    // 小数点のカンマをピリオドに置き換える
    private String convertCommaToPeriod( String str ){
    	
    	// Replaces every comma with a period, so "72,5" becomes "72.5" for Double.parseDouble; a
    	// string without commas comes back with the same content.
    	return commaToPeriodPattern.matcher( str ).replaceAll( "." );
    }
    
}
