/*
 * The save button runs savePin, which rejects an empty field or two entries that differ with a
 * toast, and otherwise stores the PIN in the default preferences, confirms it and closes the
 * screen. The up arrow also closes the screen without saving.
 */
package com.app.rev.tv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Creates or changes the parental PIN. The channel adapters read it from the default preferences
 * under "PIN", where "no" means none was created yet.
 */
public class ControlParentalActivity extends AppCompatActivity {

    EditText editPin;
    EditText editConfirmarPin;
    Button btnGuardar;

    private void savePin() {
        String pin = editPin.getText().toString();
        String confirmacion = editConfirmarPin.getText().toString();

        // Either field being empty stops the save before the comparison, so an empty PIN is never
        // stored.
        if (pin.isEmpty() || confirmacion.isEmpty()) {
            Toast.makeText(this, "Debes escribir el PIN y su confirmación", Toast.LENGTH_LONG).show();
        } else if (!pin.equals(confirmacion)) {
            Toast.makeText(this, "Los PIN no coinciden", Toast.LENGTH_LONG).show();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The new value replaces any earlier PIN with no check of the old one, and finish
            // follows at once without waiting for apply to write it.
            prefs.edit().putString("PIN", pin).apply();
            Toast.makeText(this, "PIN guardado", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_parental);

        getSupportActionBar().setTitle(R.string.controlParental);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the screen
        // without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editPin = (EditText) findViewById(R.id.editNuevoPin);
        editConfirmarPin = (EditText) findViewById(R.id.editConfirmarPin);
        btnGuardar = (Button) findViewById(R.id.btnGuardarPin);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePin();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
