/*
 * Lets the user pick an image from the gallery or take one with the camera, then shows it scaled
 * to 480 pixels wide. onClick starts one of two activities for a result, request 0 for the picker
 * and 1 for the camera, and onActivityResult decodes the returned image. imageUri carries the
 * camera's target file between those two calls and, through onSaveInstanceState, across
 * recreation.
 */
package android.application.acs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

import pixilla.application.acs.R;

public class CameraAndSDcard extends Activity implements View.OnClickListener{
	private Button camera,sd_card;
	private ImageView image;
	private Uri imageUri = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The camera's file survives a recreation while the camera app is open.
	    if(savedInstanceState != null){
	    	imageUri = savedInstanceState.getParcelable("imageUri");
	    }
	    setContentView(R.layout.camera_and_sdcard);
	    camera=(Button)findViewById(R.id.camera);
	    sd_card=(Button)findViewById(R.id.sdcard);
	    image=(ImageView)findViewById(R.id.image);
	    camera.setOnClickListener(this);
	    sd_card.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == sd_card){
			Intent intent = new Intent();  
	        intent.setType("image/*");  
	        intent.setAction(Intent.ACTION_GET_CONTENT);  
	        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
		}
		else if(v == camera){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // Every capture overwrites the same Pic.jpg at the root of external storage.
	        File photo = new File(Environment.getExternalStorageDirectory(),  "Pic.jpg");
	        // The camera writes the full image to this file and may return no data Intent, which is
	        // why imageUri is kept.
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
	        imageUri = Uri.fromFile(photo);
	        startActivityForResult(intent, 1);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the current image as it is.
		if(resultCode==RESULT_OK){
			if(requestCode == 0){///sd card
				try{
					ContentResolver cr = getContentResolver();  
					// The picker returns the chosen image as a content Uri in the data Intent.
					InputStream is = cr.openInputStream(data.getData());  
					imageUri = data.getData();  
					
					Bitmap mOriginalBitmap = BitmapFactory.decodeStream(is);
					is.close();
					cr.cancelSync(data.getData());
					
					float width = mOriginalBitmap.getWidth();
					float height = mOriginalBitmap.getHeight();
					float max =  480;
					// Scaling by 480 over the width keeps the aspect ratio: a 1920 by 1080 image
					// gives scale 0.25 and a 480 by 270 bitmap, and a narrower image is enlarged
					// the same way.
					float scale = max / width;
					int wScale = (int) (width * scale);
					int hScale = (int) (height * scale);
					Bitmap b_scale = Bitmap.createScaledBitmap(mOriginalBitmap, wScale, hScale,true); 
					image.setImageBitmap(b_scale);
				}
				catch(Exception e){ 
					// Any failure in reading, decoding or scaling is only logged, and the view
					// keeps its old image.
					e.printStackTrace(); 
				}
			}
			else{///camera
				// Every request code other than 0 lands here and reads the file chosen at the
				// click or restored in onCreate.
				Uri selectedImage = imageUri;
				// Content observers are told the file changed before it is read back.
				getContentResolver().notifyChange(selectedImage, null);
		        ContentResolver cr = getContentResolver();   
		        try{ 
					Bitmap mOriginalBitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);   
					cr.cancelSync(selectedImage);
					float width = mOriginalBitmap.getWidth();
					float height = mOriginalBitmap.getHeight();
					
					float max =  480;
					float scale = max / width;
					int wScale = (int) (width * scale);
					int hScale = (int) (height * scale);
					
					Bitmap b_scale = Bitmap.createScaledBitmap(mOriginalBitmap, wScale, hScale,true); 
					image.setImageBitmap(b_scale);
				}
				catch(Exception e){ 
					e.printStackTrace(); 
				}
			}
			
		}
	}
}
