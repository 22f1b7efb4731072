/*
 * Estimates monthly electricity units for household appliances and keeps a running list of up to
 * 30 entries. onStart fills the appliance, count, watt and daily-hour spinners. Picking an
 * appliance swaps in its watt choices, and each count, hour or watt change recomputes watts ×
 * hours × count × 30 / 1000 into the estimate field. The calculate button adds that estimate to a
 * monthly total, doubles it for the two-month figure and appends a row through refreshList.
 * Selections, rows and totals live in static fields shared by every instance, so onResume clears
 * them before the first calculation, and restart relaunches the screen.
 */
package activities.old.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.Utility;

import consumerapp.bsmart.veldavex.cesc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Estimation extends Activity{
	/**
	 * Holds the most recent dialog built either by refreshList at the row limit or by the restart
	 * button.
	 */
	AlertDialog dialog;
	// All the reference variables.
	Spinner countSpinner,applianceSpinner,wattSpinner,usageSpinner;
	ListView resultList;
	TableLayout tableLayout;
	LinearLayout layoutToHide;
	EditText estimatedUnitsField,monthlyUnitsField,bimonthlyUnitsField;
	TextView monthlyConsumption,bimonthlyConsumption,consumptionItem1,consumptionItem2,consumptionItem3,consumptionItem4;
	Button calculateButton,restartButton;

	//All the  array reference variables.
	static String[] wattOptions=new String[30];
	/**
	 * Parallel row arrays indexed 0 to 29 hold the label as appliance@count, the watts, the daily
	 * hours and the computed units; rowCount is the next free slot and stops at 30.
	 */
	static	String[] rowLabels=new String[30],rowWatts=new String[30],
			rowUsage=new String[30];
	static float [] rowUnits=new float[30];
	// All the declared  variables.
	int calculationCount=0;
	/**
	 * Current appliance name and watt string, set by the spinner listeners and setSpin_watt and
	 * read when refreshList adds a row.
	 */
	public static String Appliancess,watt_value;
	static int rowCount=0;
	/**
	 * totalUnits sums the estimate from each accepted click, bimonthlyUnits is kept at twice that,
	 * and calculatedUnits holds the last result of calculate_units, which is the amount a click
	 * adds.
	 */
	static float totalUnits=0,bimonthlyUnits=0,calculatedUnits=0;
	String selectedAppliance;
	/**
	 * Count and daily hours start at "1", so an estimate can be computed before the user changes
	 * either spinner.
	 */
	public static String nop_value="1",usage_value="1";
	String[] applianceNames,countOptions,usageOptions;
	
	
	// To refresh the list after each click on calculate button.
	protected void refreshList(){
		// Keys tie each row map to the four columns of custom_list_estimation in the order label,
		// watts, hours, units.
		String[] from={"rowid","col_1","col_2","col_3"};
		int[] to={R.id.column_appli,R.id.column_watt,R.id.column_hrs,R.id.column_units};
		List<HashMap<String,String>> fillMaps=new ArrayList<HashMap<String,String>>();
		// At the cap no row is written; the dialog is shown and the existing 30 rows are
		// redisplayed unchanged.
		if(rowCount>=30){
			dialog= new AlertDialog.Builder(Estimation.this)
			.setTitle(getResources().getString(R.string.information))
			.setMessage(getResources().getString(R.string.youHaveReachedMaximum30))
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Toast.makeText(Estimation.this, getResources().getString(R.string.clickRefreshToStartAgain), Toast.LENGTH_SHORT).show();
					
				}
			}).show();
			
			rowCount = 30;
			for(int i = 0; i < rowCount; i++){
				String[] data=new String[]{rowLabels[i], rowWatts[i], rowUsage[i], ""+rowUnits[i]};
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(from[0], data[0]);
				map.put(from[1], data[1]);
				map.put(from[2], data[2]);
				map.put(from[3], data[3]);
				fillMaps.add(map);
			}
		
		}
		else{
			// Writes the current selection into slot rowCount and then advances it; for example,
			// with 2 rows stored the new row goes to index 2 and rowCount becomes 3.
			rowLabels[Estimation.rowCount]=Appliancess+"@"+Estimation.nop_value;
			rowUsage[Estimation.rowCount]=Estimation.usage_value;
			if(watt_value.equals("165")){
				watt_value="165";
			}
			else if(watt_value.equals("260")){
				watt_value="260";
			}
			else if(watt_value.equals("1000")){
				watt_value="1000";
			}
			else if(watt_value.equals("1500")){
				watt_value="1500";
			}
			else if(watt_value.equals("24")){
				watt_value="24";
			}
			else if(watt_value.equals("75")){
				watt_value="75";
			}
			else if(watt_value.equals("90")){
					watt_value="90";
			}
			else if(Estimation.wattOptions.equals("55")){
				watt_value="55";
			}
			rowWatts[Estimation.rowCount]=watt_value;
			// Stores the last estimate from calculate_units rather than one recomputed from this
			// row's strings.
			rowUnits[Estimation.rowCount]=calculatedUnits;
			Estimation.rowCount+=1;
			Log.e("count ",Estimation.rowCount+"");
			// The whole list is rebuilt from the arrays on every call, and a new adapter replaces
			// the old one.
			for(int i = 0; i < Estimation.rowCount; i++){
				String[] data=new String[]{rowLabels[i], rowWatts[i], rowUsage[i], ""+rowUnits[i]};
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(from[0], data[0]);
				map.put(from[1], data[1]);
				map.put(from[2], data[2]);
				map.put(from[3], data[3]);
				fillMaps.add(map);
			}
	}	
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.custom_list_estimation,from,to);
		resultList.setAdapter(adapter);
	}
	
	
	// To calculate the units.
	public void calculate_units(String count,String watt,String usage) {
		if(watt.equals("165")){
			watt="165";
		}
		else if(watt.equals("260")){
			watt="260";
		}
		else if(watt.equals("1000")){
			watt="1000";
		}
		else if(watt.equals("1500")){
			watt="1500";
		}
		else if(watt.equals("24")){
			watt="24";
		}
		else if(watt.equals("75")){
			watt="75";
		}
		else if(watt.equals("90")){
			watt="90";
		}
		else if(watt.equals("55")){
			watt="55";
		}
		// Each argument must parse as a number; text that does not parse makes the Float
		// constructor throw.
		float int_watt = new Float(watt);
        float float_usage = new Float(usage);
        float int_nos = new Float(count);
        
        System.out.println("int_watt"+int_watt+"float_usage"+float_usage+"int_nos"+int_nos);
        // Daily watt-hours times 30 days, divided by 1000 to get kilowatt-hours; for example, 200
        // W for 5 hours with 2 appliances gives 200*5*2 = 2000, then 60000, then 60 units.
        float sum = int_watt*float_usage*int_nos;
        Log.e("sum", sum+"");
        float sum1 = sum*30;
        Log.e("sum1", sum1+"");
        float sum2 = sum1/1000;
        Log.e("sum2", sum2+"");
        // The calculate button adds this value to the totals, and refreshList stores it in the new
        // row.
        calculatedUnits = sum2;
        estimatedUnitsField.setText(""+calculatedUnits);
        System.out.println("int_watt"+int_watt+"float_usage"+float_usage+"int_nos"+int_nos+"unit_usage"+calculatedUnits);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimation);
		setTitle(getResources().getString(R.string.app_name));
		// Only looks up views here; adapters and listeners are attached in onStart, which the
		// framework calls after onCreate.
		tableLayout=(TableLayout)findViewById(R.id.tableToHide);
		layoutToHide=(LinearLayout)findViewById(R.id.linearLayotToHide);
		estimatedUnitsField=(EditText)findViewById(R.id.dispestim_units);
		monthlyUnitsField=(EditText)findViewById(R.id.dispmonthly_units);
		bimonthlyUnitsField=(EditText)findViewById(R.id.dispbimonthly_units);
		restartButton=(Button)findViewById(R.id.btnRestart);
		calculateButton=(Button)findViewById(R.id.btncal);
		monthlyConsumption=(TextView)findViewById(R.id.txtmonthl_cons);
		bimonthlyConsumption=(TextView)findViewById(R.id.txtbimonthl_cons);
		consumptionItem1=(TextView)findViewById(R.id.con_item1);
		consumptionItem2=(TextView)findViewById(R.id.con_item2);
		consumptionItem3=(TextView)findViewById(R.id.con_item3);
		consumptionItem4=(TextView)findViewById(R.id.con_item4);
		countSpinner=(Spinner)findViewById(R.id.spin_no);
		applianceSpinner=(Spinner)findViewById(R.id.spi_appli);
		wattSpinner=(Spinner)findViewById(R.id.spin_wat);
		usageSpinner=(Spinner)findViewById(R.id.spin_dialyusage);
		resultList=(ListView)findViewById(R.id.listview_cosu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater=getMenuInflater();
		menuInflater.inflate(R.menu.back_button,menu);
		return true;
	}
	
	// Handles the back button in the options menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_back: 
			 
			onBackPressed();
			return true;
			
		default : return super.onOptionsItemSelected(item);
		}
		
	}
	/**
	 * Static totals and the row count would otherwise carry over from an earlier visit, so they
	 * are cleared when the screen comes to the front before its first calculation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A nonzero count means this instance already has rows, so they are kept when the screen
		// returns from the background.
		if(calculationCount==0){
			Estimation.rowCount=0;
			calculatedUnits=0;
			totalUnits=0;
			bimonthlyUnits=0;
		}
		Log.e("on resume", rowCount+"");
	}
	
	@Override
	public void onStart(){
		 super.onStart();
		 // Runs on every start, so the adapters and listeners are rebuilt each time and the watt
		 // list resets to the single select placeholder.
		 applianceNames=getResources().getStringArray(R.array.appliancesName);
		 countOptions=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
		 wattOptions=new String[]{getResources().getString(R.string.select)};
		 usageOptions=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24"};
		 ArrayAdapter<String> applianceAdapter=new ArrayAdapter<String>(Estimation.this, R.layout.spinner_list, R.id.txtSpinner, applianceNames);
		 applianceSpinner.setAdapter(applianceAdapter);
		 applianceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				 selectedAppliance=applianceSpinner.getItemAtPosition(position).toString();
				// The name comes from the resource array at the same position the spinner shows.
				Estimation.Appliancess=applianceNames[position];
				// Positions 1 to 14 each load their own watt choices; position 0 and any later
				// position leave the current watt list as it is.
				switch(position){
				case 1: wattOptions=new String[]{"200"};
						setSpin_watt(wattOptions);
						break;
				case 2: wattOptions=new String[]{"150"};
						setSpin_watt(wattOptions);
						break;
				case 3: wattOptions=new String[]{"165","260"};
					   setSpin_watt(wattOptions);
					   break;
				case 4: wattOptions=new String[]{"40"};
				   		setSpin_watt(wattOptions);
				   		break;
				case 5: wattOptions=new String[]{"1000", "1500"};
						setSpin_watt(wattOptions);
						break;
				case 6: wattOptions=new String[]{"24", "55", "75", "90"};
					    setSpin_watt(wattOptions);
					    break;
				case 7: wattOptions=new String[]{"200"};
		   					setSpin_watt(wattOptions);
		   					break;
				case 8: wattOptions=new String[]{"25", "40","60","100","200"};
		  					setSpin_watt(wattOptions);
		  					break;
				case 9: wattOptions=new String[]{"1000", "1200","1500"};
		 					setSpin_watt(wattOptions);
		 					break;
				case 10: wattOptions=new String[]{"2000", "3000","6000"};
			  				setSpin_watt(wattOptions);
			  				break;
				case 11: wattOptions=new String[]{"550", "750","1000","2000","3000","6000"};
			  					setSpin_watt(wattOptions);
			  					break;
				case 12: wattOptions=new String[]{"550", "750","1000"};
			 					setSpin_watt(wattOptions);
			 					break;
				case 13: wattOptions=new String[]{"50"};
			 					setSpin_watt(wattOptions);
			 					break;
				case 14: wattOptions=new String[]{"50","200"};
			 					setSpin_watt(wattOptions);
			 					break;
				
				}
				
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		 ArrayAdapter<String> countAdapter=new ArrayAdapter<String>(Estimation.this, R.layout.spinner_list, R.id.txtSpinner, countOptions);
		 countSpinner.setAdapter(countAdapter);
		 countSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Any count change recomputes the estimate with the stored watts and hours.
					Estimation.nop_value=countOptions[position];
					Log.e("nop_value",Estimation.nop_value);
					calculate_units(Estimation.nop_value, Estimation.watt_value, Estimation. usage_value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, the count falls back to the second option, "2".
				Estimation.nop_value=countOptions[1];
				Log.e("nop_value",Estimation.nop_value);
						
				
			}
		});
		 ArrayAdapter<String> usageAdapter=new ArrayAdapter<String>(Estimation.this, R.layout.spinner_list, R.id.txtSpinner, usageOptions);
		 usageSpinner.setAdapter(usageAdapter);
		 usageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Estimation.usage_value=usageOptions[position];
				Log.e("usage_value",Estimation.usage_value);
				calculate_units(Estimation.nop_value, Estimation.watt_value, Estimation.usage_value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
				// With nothing selected, the hours fall back to the first option, "1".
				Estimation.usage_value=usageOptions[0];
				Log.e("usage_value", usage_value);
				
			}
		});
		 // Starts with the placeholder list set above; an appliance pick replaces this adapter
		 // through setSpin_watt.
		 ArrayAdapter<String> wattAdapter=new ArrayAdapter<String>(Estimation.this, R.layout.spinner_list, R.id.txtSpinner,wattOptions);
		 wattSpinner.setAdapter(wattAdapter);
		 wattSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Estimation.watt_value=wattOptions[position];
				// The placeholder or an empty value becomes "0", so the estimate comes out as zero
				// instead of failing to parse.
				if(Estimation.watt_value.equals(getResources().getString(R.string.select))||Estimation. watt_value.equals("")||Estimation. watt_value.equals(null)||Estimation. watt_value.equals("null")){
					Estimation.watt_value="0";
				}
				Log.e("watt_value", Estimation.watt_value);
				calculate_units(Estimation.nop_value, Estimation.watt_value, Estimation.usage_value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Estimation.watt_value=wattOptions[0];
				Log.e("watt_value", Estimation.watt_value);
				
			}
		});
		 calculateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks a calculation while the appliance spinner still shows the select entry.
				if((selectedAppliance.equals(getResources().getString(R.string.select)))){
					Toast.makeText(Estimation.this, getResources().getString(R.string.pleaseChooseAnyApplicance), Toast.LENGTH_SHORT).show();
				}
				else{
					if(calculationCount==0){
						Toast.makeText(Estimation.this, getResources().getString(R.string.scrollPageToSeeCalcu), Toast.LENGTH_SHORT).show();				
					}
					// Clicks 1 to 30 each add the current estimate. The 31st click, with
					// calculationCount at 30, skips the totals but still calls refreshList, which
					// then shows the limit dialog.
					if(calculationCount<=30){
						if(calculationCount<30){
							totalUnits=totalUnits+calculatedUnits;
							// For example, a running total of 60 units shows 120 for two months.
							bimonthlyUnits=totalUnits*2;
					
						}
						tableLayout.setVisibility(View.VISIBLE);
						layoutToHide.setVisibility(View.VISIBLE);
						monthlyUnitsField.setText(""+totalUnits);
						bimonthlyUnitsField.setText(""+bimonthlyUnits);
						refreshList();
						// Runs after refreshList so that it works on the rebuilt rows.
						Utility.setListViewHeightBasedOnChildren(resultList);	
						calculationCount+=1;
						// After the 31st click the button and every spinner are disabled, so no
						// further rows or totals can be added until restart.
						if(calculationCount==31){
							calculateButton.setEnabled(false);		
							calculateButton.setBackgroundColor(AmrMethods.getColor(Estimation.this, R.color.Gray));		
							applianceSpinner.setEnabled(false);
							countSpinner.setEnabled(false);
							wattSpinner.setEnabled(false);
							usageSpinner.setEnabled(false);
							
						}
					}
				
			}
		}});
		 
		// To reset / restart the whole screen and reload it.
		restartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					 dialog= new AlertDialog.Builder(Estimation.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.resetAllItems))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Relaunching with the same intent creates a fresh instance whose
							// calculationCount is 0, so its onResume clears the shared static rows
							// and totals.
							Intent refresh=getIntent();
							finish();
							startActivity(refresh);
							
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					})
					.show();
			}
		});
	}
	/**
	 * Installs a new watt list and immediately computes an estimate for its first entry. For
	 * example, options 1000 and 1500 with 2 hours and 1 appliance give 1000*2*1*30/1000 = 60. It
	 * writes only the estimate field and leaves calculatedUnits unchanged.
	 */
	public void setSpin_watt(String spinOptions[]){
		ArrayAdapter<String> wattAdapter=new ArrayAdapter<String>(Estimation.this, R.layout.spinner_list, R.id.txtSpinner,spinOptions);
		wattSpinner.setAdapter(wattAdapter);
		if(spinOptions[0].equals("165"))
		{
			watt_value="165";
		}
		else if(spinOptions[0].equals("1000")){
			watt_value="1000";
		}
		else if(spinOptions[0].equals("55")){
			watt_value="55";
		}
		else
		{
			watt_value=spinOptions[0];
		}
		Log.e("watt_value", watt_value);
		Log.e("usage_value", usage_value);
		Log.e("nop_value", nop_value);
		// Integer.parseInt needs whole-number strings, which every listed watt option and all hour
		// and count options are.
		float float_Watt = Integer.parseInt(watt_value);
		float float_usage = Integer.parseInt(usage_value);
		float float_nop=Integer.parseInt(Estimation.nop_value);
		float sum = float_Watt*float_usage*float_nop*30/1000;
		estimatedUnitsField.setText(sum+"");
	
	}
}
