/*
 * Drives a car-insurance quote form: spinners for year, brand, model, sub-model, class and car
 * type are filled from chained JSON downloads, and the calculate button posts the chosen values to
 * a web page. onCreate wires the fixed listeners and starts the year download. Every reply comes
 * back through onReceiceDataString, which picks a branch by URL, fills one list and starts the
 * next download. The order is year, then brand, then models for the first brand, then sub-models.
 * Later spinner selections restart the model or sub-model step, and the lists, repairType,
 * progress and the retry counter are shared by all these callbacks.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.data.DataInsure;
import android.application.acs.loadData.AsycTaskLoadData;
import android.application.acs.loadData.ReceiveDataListener;
import android.application.acs.util.JsonParse;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

import pixilla.application.acs.R;

/**
 * Passes itself both as context and as listener to each AsycTaskLoadData, so every reply and
 * failure arrives in onReceiceDataString.
 */
public class Calculate extends Activity implements ReceiveDataListener {
	private Spinner yearCar=null;
	private Spinner brandCar=null;
	private Spinner modelCar=null;
	private Spinner moneyLimit=null;
	private Spinner kindInsure=null;
	private Spinner kindCar=null;
	private ImageView repairStore=null;
	private ImageView repairGarage=null;
	/**
	 * Labels shown in the year, brand and model spinners. Brand and model lists get an empty first
	 * entry once a reply is parsed, so a size above zero there only means a reply has arrived,
	 * while the year list needs real entries.
	 */
	private ArrayList<String> arrYear=new ArrayList<String>();
	private ArrayList<String> arrBrand=new ArrayList<String>();
	private ArrayList<String> arrModel=new ArrayList<String>();
	/**
	 * Rebuilt together from each sub-model reply, so entry i here and entry i of arrMoney describe
	 * the same item; arrMoney feeds the moneyLimit spinner.
	 */
	private ArrayList<DataInsure> arrInsure=new ArrayList<DataInsure>();
	private ArrayList<String> arrMoney=new ArrayList<String>();
	
	private final String URL_YEAR="https://www.insurer.example/acsimb/index.php/json/getYearM/";
	private final String URL_BRAND="https://www.insurer.example/acsimb/index.php/json/getBrandM";
	/**
	 * Model and sub-model requests append path segments to these bases: the brand for models, and
	 * brand/model/year for sub-models.
	 */
	private final String URL_MODEL="https://www.insurer.example/acsimb/index.php/json/getModelByBrandM/";
	private final String URL_INSURE="https://www.insurer.example/acsimb/index.php/json/getSubModel/";
	private ProgressDialog progress=null;
	private final String TAG="Calculate";
	
	/**
	 * Default must agree with the images set below (store image shown, garage image not), since
	 * only the repair-button clicks and a class type other than "1" change this value.
	 */
	private String repairType="ซ่อมห้าง";///ซ่อมห้าง + ซ่อมอู่
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout loay = new LinearLayout(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.buy_prakancar, loay);
		
		ImageView btn_back=(ImageView) loay.findViewById(R.id.btn_back);
		yearCar = (Spinner) loay.findViewById(R.id.year_car);
		brandCar = (Spinner) loay.findViewById(R.id.brand_car);
		modelCar = (Spinner) loay.findViewById(R.id.model_car);
		moneyLimit = (Spinner) loay.findViewById(R.id.money_limit_car);
		kindInsure = (Spinner) loay.findViewById(R.id.kind_insure);
		kindCar= (Spinner) loay.findViewById(R.id.kind_car);
		
		repairStore=(ImageView) loay.findViewById(R.id.repair_store);
		repairGarage=(ImageView) loay.findViewById(R.id.repair_garage);
		ImageView calculate=(ImageView) loay.findViewById(R.id.btn_calculate_interest);
		
		
		repairStore.setImageResource(R.drawable.product_store);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// Position 0 hides both repair images and any other position shows them. This listener
		// only holds until the first non-empty sub-model reply replaces it.
		kindInsure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					repairStore.setVisibility(View.GONE);
					repairGarage.setVisibility(View.GONE);
				} else {
					repairStore.setVisibility(View.VISIBLE);
					repairGarage.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		repairStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repairType="ซ่อมห้าง";
				repairStore.setImageResource(R.drawable.product_store);
				repairGarage.setImageResource(R.drawable.product_garage_h);
			}
		});
		repairGarage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The garage choice is taken only while the class at position 0 is selected;
				// otherwise the click leaves repairType and both images unchanged.
				if(kindInsure.getSelectedItemPosition()==0){
					repairType="ซ่อมอู่";
					repairStore.setImageResource(R.drawable.product_store_h);
					repairGarage.setImageResource(R.drawable.product_garage);
				}
			}
		});
		calculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a sub-model list with entries has arrived there is nothing to quote, and
				// the click is ignored.
				if(moneyLimit.getSelectedItem()==null){
					return;
				}
				// Throws if the car type spinner has no selection, which the moneyLimit check
				// above rules out only once a sub-model reply has filled both spinners.
				Log.w("", "cartype = "+ kindCar.getSelectedItem().toString());
				// Form body sent as the POST content. Each value is URL-encoded; cmi is always 1.
				String content="cmi=1";
				content+="&cartype="+ URLEncoder.encode(kindCar.getSelectedItem().toString()); ///ประเภทรถ รถเก๋ง รถกระบะ รถตู้ รถกระบะ4ประตู
				content+="&classtype="+ URLEncoder.encode(repairType);///ประเภทการประกัน ซ่อมห้าง ซ่อมอู่
				content+="&brand="+ URLEncoder.encode(brandCar.getSelectedItem().toString()); ///ยี่ห้อรถ
				content+="&model="+ URLEncoder.encode(modelCar.getSelectedItem().toString()); ///รุ่นรถ
				content+="&submodel="+ URLEncoder.encode(moneyLimit.getSelectedItem().toString()); ///ทุนประกัน
				content+="&year="+ URLEncoder.encode(yearCar.getSelectedItem().toString()); ///ปี
				content+="&type="+ URLEncoder.encode(kindInsure.getSelectedItem().toString()); ///Class Type 1 2+ 3 3+
				
				// The form is not sent here but handed over as extras: the target address, index
				// 4, the request kind "post" and the body.
				Intent newdata = new Intent(Calculate.this,ShowWebView.class);
			 	newdata.putExtra("url", "https://www.insurer.example/acsimb/index.php/json/precalculate");
			 	newdata.putExtra("index", 4);
				newdata.putExtra("request", "post");
				newdata.putExtra("content", content);
				startActivity(newdata);
			}
		});
		
		// Same view as btn_back above; this listener replaces the earlier one with the same
		// behaviour.
		ImageView btnBack=(ImageView) loay.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
		         finish();
			}
		});
		
		  new Template(this, loay,4,R.drawable.main_bg);

		  // The year branch leaves this dialog open; the brand reply dismisses it.
		  progress=ProgressDialog.show(this, "", "Loading...");
		  AsycTaskLoadData load=new AsycTaskLoadData(this, this);
		  load.execute(URL_YEAR);
	}
	
	@Override
	public void onReceiveImage(String url, Bitmap image) {
		
	}
	
	
	
	
	/**
	 * Consecutive failures across all URLs; any successful reply resets it to 0.
	 */
	private int countDownload=0;
	@Override
	public void onReceiceDataString(String url, String data) {
		Log.w(TAG, "url = " + url);
		// Null data means the download failed and is handled by the retry branch at the end.
		if(data != null){
			countDownload=0;
			Log.w(TAG, "data = " + data);
			// Year and brand replies are matched by exact URL. Model and sub-model replies are
			// matched by containing their base, because segments are appended to those two.
			if(url.equalsIgnoreCase(URL_YEAR)){
				// The brand download starts before the year JSON is parsed, so it goes ahead even
				// if parsing fails.
				AsycTaskLoadData load=new AsycTaskLoadData(this, this);
				load.execute(URL_BRAND);
				
				try {
					JSONArray jArr = new JSONArray(data);
					arrYear=new ArrayList<String>();
					for(int i=0; i<jArr.length(); i++){
						Hashtable<String, String> hData= new JsonParse(jArr.getJSONObject(i)).gethData();
						arrYear.add(hData.get("year"));
					}
					if(arrYear.size() > 0){
						ArrayAdapter<String> adapter =new ArrayAdapter<String>(getApplicationContext(), R.layout.item_calculate,arrYear);
						adapter.setDropDownViewResource(R.layout.item_calculate_dropdown);
						yearCar.setAdapter(adapter);
						yearCar.setSelection(0);
						yearCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
								// Requests sub-models for the current brand, model and year, but
								// only once all three lists have loaded.
								if(arrBrand.size() > 0 && arrModel.size() > 0 && arrYear.size() > 0){
									AsycTaskLoadData load=new AsycTaskLoadData(Calculate.this, Calculate.this);
									load.execute(URL_INSURE + URLEncoder.encode(brandCar.getSelectedItem().toString()) + "/"
												+ URLEncoder.encode(modelCar.getSelectedItem().toString()) + "/"
												+ yearCar.getSelectedItem().toString());
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(url.equalsIgnoreCase(URL_BRAND)){
				// Closes the dialog opened in onCreate.
				progress.dismiss();
				try {
					JSONArray jArr = new JSONArray(data);
					arrBrand=new ArrayList<String>();
					// The empty entry is position 0 and the initial selection. The first model
					// request below is therefore for no brand: URL_MODEL plus an empty string,
					// which still reaches the model branch because that test only looks for the
					// base.
					arrBrand.add("");
					for(int i=0; i<jArr.length(); i++){
						Hashtable<String, String> hData= new JsonParse(jArr.getJSONObject(i)).gethData();
						arrBrand.add(hData.get("make"));
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				
				// True after any parsed reply because of the empty entry. Only a JSON failure with
				// no earlier brand reply leaves the list empty and skips the model download.
				if(arrBrand.size() > 0){
					AsycTaskLoadData load=new AsycTaskLoadData(this, this);
					progress=ProgressDialog.show(this, "", "Loading...");
					load.execute(URL_MODEL + arrBrand.get(0));
					
					ArrayAdapter<String> adapter =new ArrayAdapter<String>(getApplicationContext(), R.layout.item_calculate,arrBrand);
					adapter.setDropDownViewResource(R.layout.item_calculate_dropdown);
					brandCar.setAdapter(adapter);
					brandCar.setSelection(0);
					// Each brand selection loads that brand's models without opening a dialog; the
					// model branch then dismisses whichever dialog progress holds.
					brandCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int pos, long id) {
								AsycTaskLoadData load=new AsycTaskLoadData(Calculate.this, Calculate.this);
								load.execute(URL_MODEL + URLEncoder.encode(arrBrand.get(pos)));
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
				}
			}
			else if(url.indexOf(URL_MODEL) != -1){
				progress.dismiss();
				try {
					JSONArray jArr = new JSONArray(data);
					arrModel=new ArrayList<String>();
					arrModel.add("");
					for(int i=0; i<jArr.length(); i++){
						Hashtable<String, String> hData= new JsonParse(jArr.getJSONObject(i)).gethData();
						arrModel.add(hData.get("model"));
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				
				// As with brands, the empty entry keeps this true after any parsed reply.
				if(arrModel.size() > 0){
					progress=ProgressDialog.show(this, "", "Loading...");
					AsycTaskLoadData load=new AsycTaskLoadData(this, this);
					// Asks for sub-models of the model at position 0, the empty entry, so the path
					// has an empty middle segment: brand "A" and year "2010" give URL_INSURE +
					// "A//2010". The year spinner must already hold a selection here.
					load.execute(URL_INSURE + URLEncoder.encode(brandCar.getSelectedItem().toString()) + "/"
											 + arrModel.get(0) + "/"
											 + yearCar.getSelectedItem().toString());
					
					ArrayAdapter<String> adapter =new ArrayAdapter<String>(getApplicationContext(), R.layout.item_calculate,arrModel);
					adapter.setDropDownViewResource(R.layout.item_calculate_dropdown);
					modelCar.setAdapter(adapter);
					modelCar.setSelection(0);
					modelCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int pos, long id) {
							if(arrBrand.size() > 0 && arrModel.size() > 0 && arrYear.size() > 0){
								AsycTaskLoadData load=new AsycTaskLoadData(Calculate.this, Calculate.this);
								load.execute(URL_INSURE + URLEncoder.encode(brandCar.getSelectedItem().toString()) + "/"
										+ URLEncoder.encode(arrModel.get(pos))  + "/"
										+ yearCar.getSelectedItem().toString());
							}
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
				}
			}
			else if(url.indexOf(URL_INSURE) != -1){
				progress.dismiss();
				try {
					JSONArray jArr = new JSONArray(data);
					arrMoney=new ArrayList<String>();
					arrInsure=new ArrayList<DataInsure>();
					for(int i=0; i<jArr.length(); i++){
						Hashtable<String, String> hData= new JsonParse(jArr.getJSONObject(i)).gethData();
						DataInsure item=new DataInsure();
						
						item.setCompanyName(hData.get("CompanyName"));
						item.setCarGroup(hData.get("CarGroup"));
						item.setCc(hData.get("CC"));
						item.setInsType(hData.get("InsType"));
						item.setClassType(hData.get("ClassType"));
						item.setYear(hData.get("Year"));
						item.setSumInsure(hData.get("SumInsure"));
						item.setPremium(hData.get("premium"));
						item.setPremiumTax(hData.get("premiumTax"));
						// The SubModel label goes to arrMoney and the parsed item to arrInsure in
						// the same step, keeping the two lists aligned.
						arrMoney.add(hData.get("SubModel"));
						arrInsure.add(item);
					}
					
					if(arrInsure.size() > 0){
						///class type
						ArrayAdapter adapterKindInsure =new ArrayAdapter(this, R.layout.item_calculate,new String[]{"1","2+","3","3+"});
						adapterKindInsure.setDropDownViewResource(R.layout.item_calculate_dropdown);
						kindInsure.setAdapter(adapterKindInsure);
						kindInsure.setSelection(0);
						
						// Replaces the visibility listener from onCreate, so from here on choosing
						// a class no longer shows or hides the repair images.
						kindInsure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
								// For any class but "1", the repair type and its images go back
								// to the store.
								if(!kindInsure.getSelectedItem().toString().equalsIgnoreCase("1")){
									repairType="ซ่อมห้าง";
									repairStore.setImageResource(R.drawable.product_store);
									repairGarage.setImageResource(R.drawable.product_garage_h);
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						
						///cartype
						ArrayAdapter adapterKindCar =new ArrayAdapter(this, R.layout.item_calculate,new String[]{"รถเก๋ง","รถกระบะ","รถตู้","รถกระบะ 4 ประตู"});
						adapterKindCar.setDropDownViewResource(R.layout.item_calculate_dropdown);
						kindCar.setAdapter(adapterKindCar);
						kindCar.setSelection(0);
						
						
						///Money
						ArrayAdapter<String> adapter =new ArrayAdapter<String>(getApplicationContext(), R.layout.item_calculate,arrMoney);
						adapter.setDropDownViewResource(R.layout.item_calculate_dropdown);
						moneyLimit.setAdapter(adapter);
						moneyLimit.setSelection(0);
					}
					else{
						// With no adapter, moneyLimit has no selected item, so the calculate click
						// is ignored until a non-empty reply arrives.
						moneyLimit.setAdapter(null);
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			// Counts 0 to 5 each allow a retry of the same URL after a 300 ms sleep on the
			// callback's thread. The first request plus six retries make seven attempts, and a
			// seventh failure in a row shows the warning.
			if(countDownload <= 5){
				try {
					countDownload++;
					Thread.sleep(300);
					AsycTaskLoadData load=new AsycTaskLoadData(Calculate.this, Calculate.this);
					load.execute(url);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				// The dialog is closed before the warning so the two do not stack.
				progress.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Warning internet connection")
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				               dialog.dismiss();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
