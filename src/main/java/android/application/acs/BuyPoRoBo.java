/*
 * Price list for three car packages, each with a fixed price. Each of the three buy buttons opens
 * BuyPoRoBoDetail with the matching price and car index "1" to "3". Each button also forwards the
 * "id" extra this screen was started with. The inflated layout, with its listeners attached, is
 * handed to Template along with 3 and the background drawable.
 */
package android.application.acs;

import android.app.Activity;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pixilla.application.acs.R;

public class BuyPoRoBo extends Activity 
{
	/**
	 * Index i is shown in the text field for car i+1 and sent with car "i+1". BuyPoRoBoDetail maps
	 * "1", "2" and "3" to the image and label of each car type, so these three arrays must stay
	 * aligned.
	 */
	private String[] price = {"645.21","967.28","1182.25"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				LinearLayout layout = new LinearLayout(this);

				LayoutInflater m = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The layout is inflated into a plain LinearLayout, so every findViewById below
				// searches that container rather than the activity's content view.
				m.inflate(R.layout.buy_porobo, layout);
				
				TextView buy1 = (TextView)layout.findViewById(R.id.text_price_porobo_car1);
				TextView buy2 = (TextView)layout.findViewById(R.id.text_price_porobo_car2);
				TextView buy3 = (TextView)layout.findViewById(R.id.text_price_porobo_car3);
				
				ImageView btnBuy1 = (ImageView)layout.findViewById(R.id.btn_porobo_car1);
				ImageView btnBuy2 = (ImageView)layout.findViewById(R.id.btn_porobo_car2);
				ImageView btnBuy3 = (ImageView)layout.findViewById(R.id.btn_porobo_car3);
				
				buy1.setText(price[0]);
				buy2.setText(price[1]);
				buy3.setText(price[2]);
				
				ImageView btnBack = (ImageView)layout.findViewById(R.id.btn_back);
				btnBack.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						BuyPoRoBo.this.finish();
					}
				});
				
				btnBuy1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(BuyPoRoBo.this, BuyPoRoBoDetail.class);
						intent.putExtra("price", price[0]);
						intent.putExtra("car","1");
						// The id is read from the launching intent at click time. If it was never
						// supplied, getStringExtra yields null and null is forwarded.
						intent.putExtra("id",getIntent().getStringExtra("id"));
						BuyPoRoBo.this.startActivity(intent);
						
					}
				});
				
				btnBuy2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(BuyPoRoBo.this, BuyPoRoBoDetail.class);
						intent.putExtra("price", price[1]);
						intent.putExtra("car","2");
						intent.putExtra("id", getIntent().getStringExtra("id"));
						BuyPoRoBo.this.startActivity(intent);
					}
				});
				
				btnBuy3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(BuyPoRoBo.this, BuyPoRoBoDetail.class);
						intent.putExtra("price", price[2]);
						intent.putExtra("car","3");
						intent.putExtra("id", getIntent().getStringExtra("id"));
						BuyPoRoBo.this.startActivity(intent);
					}
				});
				
				// This runs last, so Template receives a layout whose prices and click listeners
				// are already set.
				new Template(this,layout, 3,R.drawable.main_bg);	
	}

}
