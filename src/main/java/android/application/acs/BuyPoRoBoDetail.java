/*
 * Order form for one car package. The price and car extras choose the label and image. The form
 * collects title, name, contact and address fields plus two photos (driver licence and
 * registration), each taken with the camera or picked from the gallery. Next checks the required
 * fields and posts the text and the photo file paths through AsycTaskLoadDataPostHaveImage, while
 * a progress dialog blocks the screen. The reply arrives in onReceiceDataString, which opens
 * ShowWebView on success and dismisses the dialog. photoFromCamera and imageUri carry state from
 * chooseImageBy to onActivityResult and survive recreation through onSaveInstanceState.
 */
package android.application.acs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.application.acs.loadData.AsycTaskLoadDataPostHaveImage;
import android.application.acs.loadData.ReceiveDataListener;
import android.application.acs.util.JsonParse;
import android.application.acs.util.Template;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;

import pixilla.application.acs.R;

public class BuyPoRoBoDetail extends Activity implements ReceiveDataListener
{
	/**
	 * Endpoint passed to the loader's execute when Next submits the order.
	 */
	private String URL_SUBMIT = "https://www.insurer.example/acsimb/index.php/json/orderpost";
	
	private EditText mrOrMrs = null;
	private EditText name = null;
	private EditText lastName = null;
	private EditText phoneNumber = null;
	private EditText email = null;
	private EditText address1 = null;
	private EditText address2 = null;
	private EditText region = null;
	private EditText district = null;
	private EditText province = null;
	private EditText code = null;
	private ImageView imgDriverLicense = null;
	private ImageView imgRegister = null;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult treats driverLicenseCode as the
	 * licence slot and any other code as the registration slot.
	 */
	private int driverLicenseCode = 12345;
	private int registerCode = 67890;
	
	/**
	 * File paths of the chosen photos. They stay empty until a photo is loaded, Next refuses to
	 * submit while either is empty, and Clear resets both.
	 */
	private String pathDriverLicense = "";
	private String pathRegister = "";
	private String price = "";
	private String carType = "";
	private Uri imageUri = null;
	private boolean photoFromCamera = false;
	
	private final String TAG = "BuyPoRoBoDetail";
	
	private ProgressDialog progress = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// The photo's source and the camera's file survive a recreation while the camera
				// or the gallery is open.
				if(savedInstanceState != null)
				{
					photoFromCamera = savedInstanceState.getBoolean("photoFromCamera");
					imageUri = savedInstanceState.getParcelable("imageUri");
				}
				LinearLayout layout = new LinearLayout(this);

				LayoutInflater m = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m.inflate(R.layout.buy_porobo_detail, layout);
				// Without extras, price and carType stay empty. No car branch then matches, and
				// the layout's own image and label remain.
				if(getIntent().getExtras()!=null)
				{
					price = getIntent().getStringExtra("price");
					carType = getIntent().getStringExtra("car");
				}
				
				TextView txtPrice = (TextView)layout.findViewById(R.id.price_car);
				ImageView imgCarType = (ImageView)layout.findViewById(R.id.img_car);
				txtPrice.setText(price+ " บาท");
				
				TextView textCar = (TextView)layout.findViewById(R.id.text_car);
				if(carType.equalsIgnoreCase("1"))
				{
					imgCarType.setImageResource(R.drawable.car_org2);			
					textCar.setText("รถเก๋ง, รถกระบะ 4 ประตู");
				}
				else if(carType.equalsIgnoreCase("2"))
				{
					imgCarType.setImageResource(R.drawable.car_org4);
					textCar.setText("รถกระบะ");
				}
				else if(carType.equalsIgnoreCase("3"))
				{
					imgCarType.setImageResource(R.drawable.car_org5);
					textCar.setText("รถตู้");
				}
				
				mrOrMrs = (EditText) layout.findViewById(R.id.txt_mr_or_mrs);
				name = (EditText)layout.findViewById(R.id.txt_name);
				lastName = (EditText)layout.findViewById(R.id.txt_lastname);
				phoneNumber = (EditText)layout.findViewById(R.id.txt_phonenumber);
				email = (EditText)layout.findViewById(R.id.txt_email);
				address1 = (EditText)layout.findViewById(R.id.txt_address1);
				address2 = (EditText)layout.findViewById(R.id.txt_address2);
				region = (EditText)layout.findViewById(R.id.txt_region);
				district = (EditText)layout.findViewById(R.id.txt_district);
				province = (EditText)layout.findViewById(R.id.txt_province);
				code = (EditText)layout.findViewById(R.id.txt_code);
				imgDriverLicense = (ImageView)layout.findViewById(R.id.driver_licence);
				imgRegister = (ImageView)layout.findViewById(R.id.register);
				ImageView btnNext = (ImageView)layout.findViewById(R.id.btn_next);
				ImageView btnClear = (ImageView)layout.findViewById(R.id.btn_clear);
				ImageView btnBack = (ImageView)layout.findViewById(R.id.btn_back);
				
				btnBack.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						BuyPoRoBoDetail.this.finish();
					}
				});
				
				imgDriverLicense.setImageResource(R.drawable.product_driver_lisences);
				imgRegister.setImageResource(R.drawable.product_vehicle_regis);
				
				imgDriverLicense.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						chooseImageBy(driverLicenseCode);
					}
				});
				
				imgRegister.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						chooseImageBy(registerCode);
					}
				});
				
				btnNext.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Every text field except address2 is required. Trimming makes
						// whitespace-only input count as empty, but the values sent below are
						// untrimmed.
						if(mrOrMrs.getText().toString().trim().length()>0 && name.getText().toString().trim().length()>0 && lastName.getText().toString().trim().length()>0 && phoneNumber.getText().toString().trim().length()>0 && email.getText().toString().trim().length()>0 && address1.getText().toString().trim().length()>0 &&
								region.getText().toString().trim().length()>0 && district.getText().toString().trim().length()>0 && province.getText().toString().trim().length()>0 && code.getText().toString().trim().length()>0 && pathDriverLicense!=null && pathDriverLicense.length()>0 && pathRegister!=null && pathRegister.length()>0)
						{
							Hashtable<String, String> hData = new Hashtable<String, String>();
							hData.put("title", mrOrMrs.getText().toString());
							hData.put("firstname", name.getText().toString());
							hData.put("lastname", lastName.getText().toString());
							hData.put("phone", phoneNumber.getText().toString());
							hData.put("email", email.getText().toString());
							hData.put("address1", address1.getText().toString());
							hData.put("address2", address2.getText().toString());
							hData.put("tambon", region.getText().toString());
							hData.put("amphur", district.getText().toString());
							hData.put("province", province.getText().toString());
							hData.put("postcode", code.getText().toString());
							hData.put("price", price);
							hData.put("product_id", "");
							
							Hashtable<String, String> hImageData = new Hashtable<String, String>();
							hImageData.put("image1", pathDriverLicense);
							hImageData.put("image2", pathRegister);
							
							// The activity is both the context and the ReceiveDataListener, so the
							// reply comes back to onReceiceDataString.
							AsycTaskLoadDataPostHaveImage load = new AsycTaskLoadDataPostHaveImage(BuyPoRoBoDetail.this, BuyPoRoBoDetail.this, hData, hImageData);
							load.execute(URL_SUBMIT);
							
							// The dialog cannot be cancelled by the user. It is only dismissed at
							// the end of onReceiceDataString.
							progress = ProgressDialog.show(BuyPoRoBoDetail.this, "", "Sending...", false,false);
							
						}
						else
						{	
							// The alert asks the user to fill in every field.
							showAlert("","กรุณากรอกข้อมูลให้ครบถ้วน");
						}
						
					}
				});
				
				btnClear.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mrOrMrs.setText("");
						name.setText("");
						lastName.setText("");
						phoneNumber.setText("");
						email.setText("");
						address1.setText("");
						address2.setText("");
						region.setText("");
						district.setText("");
						province.setText("");
						code.setText("");
						// Resetting the previews and paths together keeps the Next check
						// consistent with what is shown.
						imgDriverLicense.setImageResource(R.drawable.product_driver_lisences);
						imgRegister.setImageResource(R.drawable.product_vehicle_regis);
						pathDriverLicense = "";
						pathRegister = "";
					}
				});
				
				new Template(this,layout, 4,R.drawable.main_bg);	
		
	}

	/**
	 * The code is copied into a final local so each button's listener can pass it to
	 * startActivityForResult. The chosen slot then comes back unchanged as requestCode in
	 * onActivityResult.
	 */
	private void chooseImageBy(int code) 
	{
		final int requestCode = code;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setNeutralButton("Take Picture", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) 
            {                	
            	// The flag is set before launching, so onActivityResult knows to read the photo
            	// from imageUri rather than from the returned intent.
            	photoFromCamera = true;	
    	    	
    	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	    	// Each capture writes to the same Pic.jpg in the external storage root, replacing
    	    	// the previous one.
    	    	File photo = new File(Environment.getExternalStorageDirectory(),  "Pic.jpg");
    	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
    	    	// The Uri is kept in a field because onActivityResult reads the camera photo from
    	    	// here, and onSaveInstanceState preserves it.
    	    	imageUri = Uri.fromFile(photo);
    	    	startActivityForResult(intent, requestCode);
            }
         });
		
		 builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	        {
	    	   @Override
			   public void onClick(DialogInterface dialog, int which) 
			  {					    
				   dialog.dismiss();	   
			  }
	 		})
	 	.setPositiveButton("Gallery", new DialogInterface.OnClickListener() 
		{
			    @Override
				public void onClick(DialogInterface dialog, int which) 
					{	
			    		// Clearing the flag sends the result down the gallery branch, which reads
			    		// the Uri from the returned intent.
			    		photoFromCamera = false;
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);	
						startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);				           
	    	        }	 
		});					    
	 	
	 	builder.create();
		builder.show();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("photoFromCamera", photoFromCamera);
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Only RESULT_OK is handled. A cancelled camera or gallery leaves the slot's preview and path
	 * as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK) 
		{
			
			if(photoFromCamera == false)
			{
				   
					try 
			    	{
					    	ContentResolver cr = getContentResolver();
							// The gallery result carries a content Uri. The bitmap is decoded from
							// that stream, while the file path comes separately from getPath.
							InputStream is = cr.openInputStream(data.getData());			
		           	        Bitmap mOriginalBitmap = BitmapFactory.decodeStream(is);
		           	        is.close();
		           	        cr.cancelSync(data.getData());
		           	        
					    	imageUri = data.getData();
		           	        String pathfile;
		           	        File file = null;
							
							// If the path lookup throws, file stays null and the check below skips
							// both the preview and the path, so the slot stays unset.
							try 
							{
								pathfile = getPath(imageUri);
								
								file = new File(pathfile);
								
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							
		           	        float width = mOriginalBitmap.getWidth();
		           	        float height = mOriginalBitmap.getHeight();
		           	        	       	        
		           	        // Width is fixed at 480 and height keeps the aspect ratio. For
		           	        // example, 1920x1080 gives a scale of 0.25 and a 480x270 preview,
		           	        // while 320x240 is enlarged by 1.5 to 480x360.
		           	        int newWidth  = 480;  		//fix scale 480
		           	        float scale  = (float)newWidth/width;
		           	        
		           	        float wScale = width * scale;
		           	        float hScale = height * scale;
		           	        		           	        
		                    // The scaled bitmap is only a preview. The path stored below points at
		                    // the original file, which is what gets uploaded.
		                    Bitmap b_scale = Bitmap.createScaledBitmap(mOriginalBitmap, (int)wScale, (int)hScale, true);
		                    
		                    if(file!=null)
		                    {
		                    	if(requestCode == driverLicenseCode)
			                    {
			                    	imgDriverLicense.setImageBitmap(b_scale);
			                    	pathDriverLicense = file.getPath();		                    	
			                    }
			                    else
			                    {
			                    	imgRegister.setImageBitmap(b_scale);
			                    	pathRegister = file.getPath();
			                    }
		                    }
		                    
			    	}
			      
			         catch (Exception e) 
			         {
			        	// Any failure here is only logged, and the slot keeps its earlier state.
			        	e.printStackTrace();
			         }
		
			}
			else
			{
				// The Uri comes from chooseImageBy, or from the saved state if the activity was
				// recreated while the camera was open.
				Uri selectedImage = imageUri;
		        Log.w(TAG,"uri = "+ imageUri.getPath());
		        
		        getContentResolver().notifyChange(selectedImage, null);  
				ContentResolver cr = getContentResolver();
		       
				try 
				{
			       // The camera photo is read back through the ContentResolver from the file Uri
			       // set as EXTRA_OUTPUT.
			       Bitmap mOriginalBitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
			       
			       cr.cancelSync(selectedImage);
	           	
			       float width = mOriginalBitmap.getWidth();
		           float height = mOriginalBitmap.getHeight();
		           	        	       		           	        
		           // Same scaling as the gallery branch: 480 wide with the aspect ratio kept.
		           int newWidth  = 480;
		           float scale  = (float)newWidth/width;
		           	        
		           float wScale = width * scale;
		           float hScale = height * scale;
		           	    	       	
		           Bitmap b_scale = Bitmap.createScaledBitmap(mOriginalBitmap, (int)wScale, (int)hScale, true);		  	   
		           
		            if(requestCode == driverLicenseCode)
		                    {
		                    	imgDriverLicense.setImageBitmap(b_scale);		                    	
		                    	// For a file Uri, getPath is the filesystem path of Pic.jpg, so
		                    	// this path is what gets uploaded.
		                    	pathDriverLicense = imageUri.getPath();
		                    }
		                    else
		                    {

		                    	imgRegister.setImageBitmap(b_scale);
		                    	pathRegister = imageUri.getPath();
		                    }
		            
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
				
	}

	/**
	 * Asks MediaStore for the DATA column of a content Uri and returns the first row's value.
	 * managedQuery ties the cursor to the activity's lifecycle. A missing column or an empty
	 * result throws, and the gallery branch of onActivityResult catches it.
	 */
	public String getPath(Uri uri) 
	{
	       String[] projection = { MediaStore.Images.Media.DATA };
	       Cursor cursor = managedQuery(uri, projection, null, null, null);
	       int column_index = cursor
	                       .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	       cursor.moveToFirst();
	       return cursor.getString(column_index);
	}
	
	private void showAlert(String title,String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				    	  
    	  // An empty title is left off, so the dialog shows only the message and an OK button.
    	  if(title.length() > 0)
    		  builder.setTitle(title);
    	  
    	  builder.setMessage(msg)
	    	   .setPositiveButton("OK", new DialogInterface.OnClickListener() 
	    	   {
			           public void onClick(DialogInterface dialog, int id) 
			          {				    	  
							dialog.dismiss();
			          }
		   });
	    	
				  builder.create();
				  builder.show();
	}

	@Override
	public void onReceiveImage(String url, Bitmap data)
	{
	}

	/**
	 * Expects a JSON array of objects and wraps each one in JsonParse. For every object that has a
	 * "url" key and a "status" of success (ignoring case), it starts ShowWebView with that url and
	 * index 3, so several matching objects open several screens. A null reply shows the connection
	 * warning, and parse errors are only logged.
	 */
	@Override
	public void onReceiceDataString(String url, String data)
	{
				if(data!=null)
				{
					Log.w(TAG, "data = "+data);
					
					try
					{
						JSONArray jArr = new JSONArray(data);
						
						for(int i=0 ; i<jArr.length(); i++)
						{
							JsonParse jOb = new JsonParse(jArr.getJSONObject(i));
							
							if(jOb.gethData().containsKey("url"))
							{
								
								if(jOb.gethData().get("status").equalsIgnoreCase("success"))
								{
									Intent intent = new Intent(this, ShowWebView.class);
									intent.putExtra("url", jOb.gethData().get("url"));
									intent.putExtra("index", 3);
									startActivity(intent);
								}
							}
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					showAlert("","Warning internet connection");
				}
				

				// The dismiss runs after both the null branch and the catch, so the dialog shown
				// by Next closes on every reply.
				progress.dismiss();
	}

}
