/*
 * Binds channel cards and turns a tap into playback, and the heart icon removes a channel from the
 * favorites store with a snackbar undo. A tap freezes the window and shows the shared loading bar.
 * Ids of 5000 and above go straight to the native player with the channel's own URL. Other ids go
 * through fetchChannelUrl, which looks up the public IP, then requestStreamUrl, which asks the
 * servers in turn for the channel's encrypted links. parseLinks fills the channel's links and a
 * static player flag, then startPlayback, or the PIN dialog for type "7" channels, builds an
 * intent in field i. showInterstitialAd loads an ad and starts i when the ad closes or on some
 * load failures.
 */
package com.app.rev.tv.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.PlayerKotlinActivity;
import com.app.rev.ReproductorHtml;
import com.app.rev.tv.AdultActivity;
import com.app.rev.tv.Channel;
import com.app.rev.tv.ControlParentalActivity;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.NavigationDrawerActivity;
import com.app.rev.tv.R;
import com.app.rev.tv.db.FavoritesStore;
import com.app.rev.tv.fragments.CategoryFragment;
import com.app.rev.tv.utils.AesCrypto;
import com.app.rev.tv.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter3 extends RecyclerView.Adapter {

    /**
     * Tried in order, with errorCount as the index, so errorCount must stay below this array's
     * length of 3; the error listener keeps it there by resetting to 0 after the third failure.
     */
    private static String[] serverUrls=new String[]{"https://s0.tvservice.example/ultron_wsapp","https://s1.tvservice.example/ultron_wsapp","https://s2.tvservice.example/ultron_wsapp"};
    /**
     * Index in serverUrls of the server to ask next, shared by all instances because it is static.
     * It goes 0, 1, 2 on successive failures and back to 0 once all three fail; a success leaves
     * it where it is, so the next request starts at the server that last answered.
     */
    static int errorCount;


    /**
     * Set by requestStreamUrl for each request and passed to the native player by startPlayback as
     * the extras "ip", "tk" and "idch"; ip holds the address with each dot replaced by "*".
     */
    static String ip;
    static String token;
    static String channelId;
    static String version;

    /**
     * Built by launchPlayer, startPlayback or showCreatePinDialog and started later by the ad
     * callbacks in showInterstitialAd; each new tap overwrites it.
     */
    Intent i;

    /**
     * The constructor keeps the caller's list, which the heart handler then edits in place;
     * setChannels swaps in a copy.
     */
    private List<Channel> channels;

    private Context context;
    private FavoritesStore favorites;

    private SharedPreferences prefs;
    EditText editTextoClave;
    /**
     * Channel of the card tapped last; the network callbacks, startPlayback and the undo action
     * all read it, so a later tap changes which channel they work on.
     */
    private Channel li;

    RequestQueue requestQueue;
    /**
     * Ids read from the favorites store once, at construction.
     */
    ArrayList<String> favList;
  /**
   * Set by parseLinks and read once by startPlayback, which clears it; parseLinks clears it first,
   * so the next channel defaults to the native player.
   */
  static boolean useWebPlayer=false;
  /**
   * Replaced by a new instance on each showInterstitialAd call.
   */
  InterstitialAd mInterstitialAdBBB;

    public ChannelAdapter3(Context context, List<Channel> channels) {
        super();
        this.channels = channels;
        this.context=context;
        favorites=new FavoritesStore(this.context);
        favList=favorites.getAllIds();
        // One Volley queue per adapter carries both the IP lookup and the channel request.
        requestQueue = Volley.newRequestQueue(this.context);

    }

    /**
     * Every row gets the same heart drawable from resources.
     */
    private void loadFavoriteIcon(final ChannelViewHolder myViewHolder) {
         Glide.with(this.context).load(R.drawable.f).diskCacheStrategy(DiskCacheStrategy.ALL).into(myViewHolder.favIcon);


    }


    private void loadLogo(String url, ChannelViewHolder myViewHolder) {
         Glide.with(this.context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(myViewHolder.logo);

    }



    /**
     * Entries are separated by "!" and each has "-"-separated fields: encrypted link, second
     * value, player type. A player type of "8" selects the web player. Links and the web-player
     * flag are cleared first, so neither carries over from a previous channel. A malformed entry
     * stops parsing and shows a toast, keeping only the links added before it.
     */
    public static void parseLinks(String linksToParse,Channel channel,Context context){

        channel.setLinks(new ArrayList<String>());
        useWebPlayer=false;

        try{
            String[] lks= linksToParse.split("!");
            for(int x=0;x<lks.length;x++){
                String[] fields=lks[x].split("-");
                // Field 0 is decrypted with a fixed key and stored together with field 1; example:
                // "a-b-8!c-d-1" adds two links and sets the web-player flag because the first
                // entry's third field is "8".
                channel.addLink(AesCrypto.decrypt("AES_KEY_PLACEHOLDER",fields[0]).getText(),fields[1]);
                if(fields[2].equals("8")){
                    useWebPlayer=true;
                }
            }

        }
        catch (Exception e) {
            // Also reached on a null response or a failed decryption; the channel keeps the links
            // added before the failure.
            Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();

        }

    }



 /**
  * Path for ids of 5000 and above: the stored URL goes to the native player as "url", with no ip,
  * token or link list, and the id argument is not read. The intent waits in i for the ad flow,
  * while the bar and touch lock are cleared right away.
  */
 private void launchPlayer(String url,String id){

        try{
            i = new Intent(context, PlayerKotlinActivity.class);
            i.putExtra("url",url);
            showInterstitialAd();

        }
        catch (Exception e){

            Log.e("AutoUpdate","Ha habido un error con el JSON",e);

        }
        // Runs even if building the intent failed, so this path does not leave the window
        // untouchable.
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


 }

    /**
     * Builds the playback intent from li's parsed links and hands it to the ad flow; isProtected
     * becomes the "cast" extra. With no links, no intent is built and no ad is shown, and only the
     * loading state is cleared.
     */
    private void startPlayback(boolean isProtected){
        ArrayList<String> links=li.getLinks();
        if(!links.isEmpty()){

            if(useWebPlayer){
                i = new Intent(context, ReproductorHtml.class);
                // The web player gets only the first link.
                i.putExtra("link",links.get(0));
                useWebPlayer =false;
            }
            else{
                // The native player gets the whole link list plus the ip, token and channel id
                // from the latest request.
                i = new Intent(context, PlayerKotlinActivity.class);
                i.putExtra("cast",isProtected);
                i.putExtra("ip",ip);
                i.putExtra("tk",token);
                i.putExtra("idch",channelId);
                i.putStringArrayListExtra("links", links);
            }
            showInterstitialAd();


        }
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * IP is the body of the IP lookup, or the string "null" when that lookup failed; it is trimmed
     * and each dot becomes "*" before it is sent.
     */
    private void requestStreamUrl(final String idCh, String IP){
        version=context.getString(R.string.version);
        ip=IP.trim();
        ip=ip.replace(".","*");
        token= NavigationDrawerActivity.pushToken;

        channelId=idCh;

        System.out.println("el id es: "+channelId);
        // The server comes from errorCount; the query carries the channel id, app version, token
        // and transformed IP.
        String url=serverUrls[errorCount]+"/ws_JSONConsultarTvCanalesUrltest.php?idch="+channelId+"&v="+context.getString(R.string.version_app)+"&st=0&tk="+token+"&ip="+ip;


        StringRequest request = new StringRequest(
                0,url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        // Fills li's links and the static web-player flag before either branch
                        // below reads them.
                        parseLinks(response,li,context);

                       // Type "7" channels need the parental PIN first; on a match the dialog
                       // calls startPlayback with true.
                       if(li.getType().equals("7")){
                           checkPin(li);

                       }else{
                           boolean webQ=false;
                                // Field 3 of the first entry; an empty or short entry has none.
                                String[] firstEntry=response.split("!")[0].split("-");
                                // Example: "x-y-1-1" splits into four fields and sets webQ;
                                // "x-y-1" has no fourth field and leaves it false.
                                if(firstEntry.length>3 && firstEntry[3].equals("1")){
                                    webQ=true;
                                }
                           startPlayback(webQ);

                       }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Each failure moves on to the next server
                errorCount++;
                System.out.println("entro al error xxx");

                // Below 3 the whole flow, IP lookup included, runs again against the next server.
                // After failures on servers 0, 1 and 2 the user sees a toast, the index restarts
                // at 0 and the loading state is cleared.
                if(errorCount<3){
                    fetchChannelUrl(idCh);
                }
                else{

                    Toast.makeText(ChannelAdapter3.this.context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
                    errorCount=0;
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }



            }
        });


        // First timeout of 12 seconds and one retry on the same server; a multiplier of 1 doubles
        // the retry's timeout to 24 seconds before the error listener takes over.
        request.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1f));
        requestQueue.add(request);


    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses item_canal; the view type argument is not read.
        View channelView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_canal, viewGroup, false);
        ChannelViewHolder cvh = new ChannelViewHolder(channelView);
        return cvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ChannelViewHolder vh = (ChannelViewHolder) viewHolder;
        bindChannel(vh, i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Sets name and logo, then attaches two click handlers that capture the bind position i.
     */
    public void bindChannel(final ChannelViewHolder channel_viewHolder, final int i) {
        channel_viewHolder.nameText.setText(channels.get(i).getName());
        loadLogo(channels.get(i).getLogoUrl(),channel_viewHolder);
        channel_viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored so the asynchronous callbacks and the PIN dialog know which channel was
                // tapped.
                li = channels.get(i);
                // Bar shown and touches blocked until launchPlayer, startPlayback, checkPin or the
                // final request failure clears them.
                NavigationDrawerActivity.loadingBar.setVisibility(View.VISIBLE);
                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                System.out.println("datos: "+li.getUrl()+":"+li.getId());

                // Example: id "5012" plays its stored URL directly, while "42" goes through the
                // server lookup.
                if(Integer.parseInt(li.getId())>=5000){

                    launchPlayer(li.getUrl(),li.getId());


                }
                else{
                    fetchChannelUrl(li.getId());

                }



            }
        });

        loadFavoriteIcon(channel_viewHolder);
        channel_viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tab 1 of the drawer's pager gets a new title, and its grid is rebuilt at the end
                // of this handler.
                NavigationDrawerActivity.getPagerAdapter().setTitle(1,"cambiado");
                    li = channels.get(i);
                    // Removed at once from both the store and the list; the undo action restores
                    // both.
                    favorites.delete(li.getId());
                    channels.remove(i);
                    ChannelAdapter3.this.notifyItemRemoved(i);
                    // Rows after i move up by one, so they are rebound and their click handlers
                    // capture the new positions.
                    ChannelAdapter3.this.notifyItemRangeChanged(i, channels.size());

                    Snackbar snackBar=Snackbar.make(v, "Eliminado de favoritos", Snackbar.LENGTH_LONG).setAction("Deshacer", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Undo puts li back at its old position i and rebinds the rows from
                            // there on.
                            favorites.insert(li);
                            channels.add(i,li);
                            ChannelAdapter3.this.notifyItemInserted(i);
                            ChannelAdapter3.this.notifyItemRangeChanged(i, channels.size());
                            loadFavoriteIcon(channel_viewHolder);
                        }
                    });
                    snackBar.show();

                ((CategoryFragment)NavigationDrawerActivity.getPagerAdapter().getItem(1)).setupGrid();

            }
        });

    }

    /**
     * Reads the PIN under "PIN" in default preferences, where "no" means none is set. With no PIN
     * the user is sent to create one; otherwise a dialog asks for it, and a wrong entry only shows
     * a toast.
     */
    public void checkPin(final  Channel channel){

        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        final String pinD=prefs.getString("PIN","no");
        View vwAjustes = LayoutInflater.from(context).inflate(R.layout.alert_pin, null);
        editTextoClave = vwAjustes.findViewById(R.id.editPin);


        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.setTitle(R.string.controlParental);
        dialogo.setMessage("Configuralo en la opción Control Parental del menú");
        dialogo.setView(vwAjustes);

        dialogo.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                if(  editTextoClave.getText().toString().equals(pinD)){

                    // No channel: the adult tab of the live TV screen asks, for the adult list.
                    if(channel==null){
                        context.startActivity(new Intent(context, AdultActivity.class));
                    }else{
                        // Plays li, the tapped channel, with isProtected true; the channel
                        // argument only decides this branch.
                        startPlayback(true);
                    }


                }else{
                    Toast.makeText(context, "PIN incorrecto", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The card tap froze the window and showed the bar; the dialogs below take the touches,
        // and a wrong or missing PIN must not leave the screen frozen.
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // With no stored PIN the entry dialog is built but never shown.
        if(pinD.equals("no")){


            showCreatePinDialog();


        }else{

            dialogo.create();
            dialogo.show();

        }



    }



   /**
    * First step of the server lookup, and also called by the request's error listener to try the
    * next server.
    */
   public void fetchChannelUrl(final String idCh){

        // Looks up the public IP first; it is sent along with the channel request
        requestQueue.add(new StringRequest(0, "http://checkip.amazonaws.com/", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {


                    // The raw body goes on as the IP; requestStreamUrl trims it.
                    requestStreamUrl(idCh,response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The lookup failed, but the channel request still goes out, with "null" as the IP
                // and li's id in place of idCh.
                requestStreamUrl(li.getId(),"null");
            }
        }));


    }

    /**
     * Copies the given list, so later edits by the caller and by the heart handler do not affect
     * each other.
     */
    public void setChannels(List<Channel> channels) {
        this.channels=new ArrayList<Channel>();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = createChannelViewHolder(viewGroup, i);
        return viewHolder;
    }





    /**
     * Holds the four views of item_canal, looked up once for each inflated row.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        CardView card;
        ImageView logo;
        ImageView favIcon;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            nameText =  itemView.findViewById(R.id.nombre_canal);
            logo =  itemView.findViewById(R.id.img_canal);
            card =itemView.findViewById(R.id.card_canal);
            favIcon=itemView.findViewById(R.id.fav);

        }
    }

    /**
     * Initializes the ads SDK and builds a new interstitial with the ids read from encrypted
     * preferences "1" and "2", then starts loading. Whatever i holds when a callback fires is
     * started. If the ad unit id is not one of the two accepted ones, an alert is shown, no
     * listener is attached and i is not started.
     */
    public void showInterstitialAd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this.context,AppUtils.readEncryptedPref("1",(Activity) this.context));

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAdBBB = new InterstitialAd(this.context);
        mInterstitialAdBBB.setAdUnitId(AppUtils.readEncryptedPref("2",(Activity) this.context));


        // Load ads into Interstitial Ads
        mInterstitialAdBBB.loadAd(adRequest);

        // Any ad unit id other than the expected ones means the app was modified
        if(!mInterstitialAdBBB.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !mInterstitialAdBBB.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")  ){
            HomeActivity.showAlert(this.context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }
        else{
            mInterstitialAdBBB.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ChannelAdapter3.this.context.startActivity(i);
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // In the ads library's codes 1 is an invalid request, 2 a network error and 3
                    // no fill. Code 3 starts i; code 1 starts it only in TV mode; code 2 and all
                    // other codes show an alert and leave i unstarted.
                    if (errorCode == 2) {
                        HomeActivity.showAlert(ChannelAdapter3.this.context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == 3) {
                        ChannelAdapter3.this.context.startActivity(i);
                        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);

                    } else if (errorCode == 1) {
                        if (HomeActivity.isTvMode(ChannelAdapter3.this.context)) {
                            ChannelAdapter3.this.context.startActivity(i);
                            NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        HomeActivity.showAlert(ChannelAdapter3.this.context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Shown as soon as it loads; starting i waits for onAdClosed.
                    if (ChannelAdapter3.this.mInterstitialAdBBB.isLoaded()) {
                        ChannelAdapter3.this.mInterstitialAdBBB.show();
                    }

                }

            });

        }




    }






    /**
     * Its button puts the parental control screen into i and sends it through the same ad flow as
     * playback.
     */
    void showCreatePinDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.controlParental);
        builder.setMessage("Debes crear un PIN para acceder al contenido para adultos.");
        builder.setPositiveButton("CREAR PIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                i = new Intent(context, ControlParentalActivity.class);
                showInterstitialAd();

            }
        });

        builder.create().show();

    }






}
