/*
 * Hosts the navigation drawer and the single content container that every screen fragment is
 * swapped into. displaySelectedScreen maps each drawer item id to a new fragment and pushes it
 * onto the back stack under its class name. onBackPressed reads the name of the top entry to
 * choose what Back does: close the drawer, ask to exit on Home, pop a Knowledge_centre_list, or
 * show a new Home. Fragments call setActionBarTitle to label the toolbar. On creation the activity
 * also asks for storage write permission through PermissionHandler, whose snackbar is dismissed on
 * pause.
 */
package com.fenmevan.groupprojects;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.fenmevan.groupprojects.webhandler.IPermission;
import com.fenmevan.groupprojects.webhandler.PermissionHandler;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "MainActivity";
    /**
     * Created in onCreate and used again in onPause.
     */
    public PermissionHandler permissionHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's open state; syncState makes
        // the icon match the current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        permissionHandler = new PermissionHandler(this);
        // The result callback only logs the outcome; screens are shown whether or not permission
        // is granted.
        permissionHandler.requestPermission(navigationView, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.needs_permission_storage_msg), new IPermission() {
            @Override
            public void IsPermissionGranted(boolean writeExternalStoragePermission) {
                Log.i(TAG, writeExternalStoragePermission ? "All permission granted" : "All permission denied");
            }
        });
        // R.id.home is not one of the switch cases, so it falls to the default branch: Home is
        // shown and an entry named "Home" is pushed, which gives onBackPressed at least one
        // back-stack entry to read.
        displaySelectedScreen(R.id.home);
    }

    /**
     * Works only after onCreate has set the toolbar as the support action bar; fragments reach
     * this method by casting getActivity() to MainActivity.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Reads the name of the top back-stack entry; this needs at least one entry, which the
        // initial Home push in onCreate supplies.
        String name = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is checked first, so Back closes an open drawer whatever screen is showing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (name != null && name.trim().equalsIgnoreCase("Home")) {
            // With Home on top, Back asks before exiting instead of popping.
            showExitMessage("Are you sure you want to exit?");
        }else if (name != null && name.trim().equalsIgnoreCase("Knowledge_centre_list")) {
            // Pops the list and returns to the Knowledge_centre menu, playing its slide-out
            // animation.
            super.onBackPressed();
        }
        else {
            if ((getSupportFragmentManager().getBackStackEntryCount() < 0))
                getSupportFragmentManager().popBackStack();
            else {
                // Every other screen lands here: a new Home is pushed rather than the stack being
                // popped, so from Calendar, for example, Back shows Home and the next Back brings
                // up the exit prompt.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, new Home()).addToBackStack("Home").commit();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the chatbot action is handled here; it opens Chatbot, and every item is still
        // passed to super.
        if(id==R.id.action_Chatbot){
            Intent intent=new Intent(MainActivity.this,Chatbot.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        displaySelectedScreen(id);


        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Each call commits one replace into content_main and pushes an entry named after the
     * fragment's class; unknown ids show Home. The names "Home" and "Knowledge_centre_list" must
     * match the strings onBackPressed compares.
     */
    private void displaySelectedScreen(int itemId) {

        Fragment fragment = null;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (itemId) {
            case R.id.nav_home:
                fragment = new Home();
                ft.replace(R.id.content_main, fragment).addToBackStack("Home").commit();
                break;
            case R.id.nav_about_us:
                fragment = new About_us();
                ft.replace(R.id.content_main, fragment).addToBackStack("About_us").commit();
                break;
            case R.id.nav_calendar:
                fragment = new Calendar();
                ft.replace(R.id.content_main, fragment).addToBackStack("Calendar").commit();
                break;
            case R.id.nav_covind_articles:
                fragment = new CovidArticles();
                ft.replace(R.id.content_main, fragment).addToBackStack("CovidArticles").commit();
                break;
            case R.id.nav_GP_Team:
                fragment = new GroupProjectTeam();
                ft.replace(R.id.content_main, fragment).addToBackStack("GroupProjectTeam").commit();
                break;
            case R.id.nav_ongoing_projects:
                fragment = new Ongoing_projects();
                ft.replace(R.id.content_main, fragment).addToBackStack("Ongoing_projects").commit();
                break;
            case R.id.nav_project_forums:
                fragment = new Project_forums();
                ft.replace(R.id.content_main, fragment).addToBackStack("Project_forums").commit();
                break;
            case R.id.nav_project_news_and_updates:
                fragment = new Project_news_and_updates();
                ft.replace(R.id.content_main, fragment).addToBackStack("Project_news_and_updates").commit();
                break;
            case R.id.nav_ProjectCertifications:
                fragment = new ProjectCertifications();
                ft.replace(R.id.content_main, fragment).addToBackStack("ProjectCertifications").commit();
                break;

            case R.id.nav_useful_links:
                fragment = new Useful_links();
                ft.replace(R.id.content_main, fragment).addToBackStack("Useful_links").commit();
                break;
            case R.id.nav_Vision_Mission:
                fragment = new Vision_mission();
                ft.replace(R.id.content_main, fragment).addToBackStack("Vision_mission").commit();
                break;
            case R.id.nav_share_your_feedback:
                fragment = new Post_query();
                ft.replace(R.id.content_main, fragment).addToBackStack("Post_query").commit();
                break;
            case R.id.nav_knowledge_centre:
                fragment = new Knowledge_centre();
                ft.replace(R.id.content_main, fragment).addToBackStack("Knowledge_centre").commit();
                break;

            default:
                fragment = new Home();
                ft.replace(R.id.content_main, fragment).addToBackStack("Home").commit();
        }
        // The drawer is closed after every selection; when called from onCreate it is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * A null message shows nothing. The dialog cannot be cancelled, so only Yes or No closes it;
     * Yes finishes the activity and then ends the process with System.exit(0).
     */
    public void showExitMessage(String message) {
        if(message!=null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(" Yes ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    System.exit(0);
                }
            });

            dialogBuilder.setNegativeButton(" No ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialogBuilder.create();
            // The dialog is shown before it is styled because its message view and buttons are
            // only created on show; before that, findViewById and getButton return null.
            alert.show();
            alert.getWindow().getAttributes();
            TextView textView = alert.findViewById(android.R.id.message);
            textView.setTextSize(18);

            Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextSize(18);
            negativeButton.setTextColor(getApplication().getResources().getColor(R.color.colorAccent));

            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextSize(18);
            positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the permission snackbar whenever the activity pauses.
        permissionHandler.dismissSnackbar();
    }
}
