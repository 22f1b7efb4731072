/*
 * Exports the bill list held in History.billDetails to a CSV file and then to an .xls workbook,
 * and shares one of the two files. The create button runs ExportCSVTask, and its success starts
 * CSVToExcelConverter, which reads the CSV just written. Both files are therefore produced
 * whatever the radio selection, and a successful conversion reveals the send button. The radio
 * buttons only toggle excelSelected, which sets the button label and picks the file and MIME type
 * the share intent carries. The tasks and the share handler all use the fixed csvPath and
 * excelPath set in onCreate, so each export overwrites the previous one.
 */
package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import au.com.bytecode.opencsv.CSVWriter;

import consumerapp.bsmart.veldavex.cesc.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackupMain extends Activity {
    RadioButton excelRadioButton, csvRadioButton;
    Button createExcelButton, sendToEmailButton;
    ProgressBar progressBar;
    /**
     * True by default, so the Excel file is shared unless the CSV radio button was tapped.
     */
    boolean excelSelected = true;
    /**
     * Fixed file names under the external storage root, built once in onCreate.
     */
    String csvPath, excelPath;
    /**
     * Taken once in onCreate from the static History.billDetails; if that field is reassigned
     * later, this activity keeps the array it read.
     */
    private JSONArray billDetailsJson;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Backup");
        setContentView(R.layout.activity_main_drive);
        excelRadioButton = (RadioButton) findViewById(R.id.btnSubdealer);
        csvRadioButton = (RadioButton) findViewById(R.id.btnRetailer);
        createExcelButton = (Button) findViewById(R.id.btnCreateExcel);
        sendToEmailButton = (Button) findViewById(R.id.btnSendToEmail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        System.out.println(formatter.format(date));
        File sdCard = Environment.getExternalStorageDirectory();
        // Both output files live in subfolders of this folder, which are created below when
        // missing so that the writers can open their paths.
        File folder = new File(sdCard + "/POWERDESK/");
        csvPath = folder + "/CSV/POWERDESK_123.csv";
        excelPath = folder + "/EXCEL/POWERDESK_123.xls";


        //Getting Previous List of Details
        billDetailsJson = History.billDetails;

        //Creating folder structure in sdCard
        File csvFolder = new File(folder + "/CSV/");
        if (!csvFolder.exists()) {
            csvFolder.mkdirs();
        }
        File excelFolder = new File(folder + "/EXCEL/");
        if (!excelFolder.exists()) {
            excelFolder.mkdirs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are assigned on every resume; each assignment replaces the previous one, so
        // handlers do not stack.
        excelRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excelSelected = true;
                createExcelButton.setText("Create Excel File");
            }
        });
        csvRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createExcelButton.setText("Create CSV File");
                excelSelected = false;
            }
        });

        sendToEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.setType("text/plain");
                File fileLocation ;
                if (excelSelected) {
                    fileLocation = new File(excelPath);
                } else {
                    fileLocation = new File(csvPath);
                }
                // The authority, the package name plus ".provider", must match the FileProvider
                // declared for the app; getUriForFile throws IllegalArgumentException if the file
                // lies outside that provider's configured paths.
                Uri path = FileProvider.getUriForFile(BackupMain.this, BackupMain.this.getApplicationContext().getPackageName() + ".provider",fileLocation);
                Intent shareIntent = ShareCompat.IntentBuilder.from(BackupMain.this).setType(excelSelected ? "application/vnd.ms-excel" : "text/csv").setStream(path)
                        .getIntent();
                // Lets the receiving app read the content URI, because the file is served through
                // this app's provider.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
            }
        });

        createExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the CSV task is started here; it starts the Excel conversion itself once it
                // succeeds.
                new ExportCSVTask().execute();
            }
        });
    }

    /**
     * Reads csvPath line by line, splits each line on the commas outside quotes and writes each
     * piece as a cell of one sheet, so a quoted "A, B" stays one cell.
     */
    private class CSVToExcelConverter extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            FileInputStream fis = null;
            DataInputStream myInput = null;
            String thisLine = "";
            ArrayList rows = null;
            try {
                fis = new FileInputStream(csvPath);
                myInput = new DataInputStream(fis);
                rows = new ArrayList();

                while ((thisLine = myInput.readLine()) != null) {
                    ArrayList strar = new ArrayList();
                    // The lookahead accepts a comma only when an even number of quotes follows it
                    // to the end of the line, which means the comma lies outside quotes: 1,"A,
                    // B",3 gives 1, "A, B" and 3.
                    String[] split = thisLine.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

                    for (String myStr : split)
                        strar.add(myStr);
                    rows.add(strar);
                    System.out.println();
                }
                // An empty CSV leaves rows empty, and an empty sheet is still written with a true
                // result.
                myInput.close();
            } catch (Exception e) {
                System.out.println("shit");
                return false;
            }

            try {
                HSSFWorkbook hwb = new HSSFWorkbook();
                HSSFSheet sheet = hwb.createSheet("new sheet");

                // Row and cell indices follow the CSV line and field order, starting at zero.
                for (int k = 0; k < rows.size(); k++) {
                    ArrayList ardata = (ArrayList) rows.get(k);
                    HSSFRow row = sheet.createRow(k);
                    for (int p = 0; p < ardata.size(); p++) {
                        HSSFCell cell = row.createCell(p);
                        String data = ardata.get(p).toString();
                        String tempData = "";
                        // A field like ="007" loses every quote and equals sign and is kept as the
                        // text 007. CSVWriter with default settings wraps each field in quotes, so
                        // fields written by ExportCSVTask take the quoted branch below and become
                        // text cells.
                        if (data.startsWith("=")) {
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            tempData = data.replaceAll("\"", "").replaceAll("=", "");
                        } else if (data.startsWith("\"")) {
                            tempData = data.replaceAll("\"", "");
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        } else {
                            tempData = data.replaceAll("\"", "");
                            cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                        }

                        cell.setCellValue(tempData);
                    }
                    System.out.println();
                }

                // Overwrites any earlier workbook at excelPath.
                FileOutputStream fileOut = new FileOutputStream(excelPath);
                hwb.write(fileOut);
                fileOut.close();
                System.out.println("Your excel file has been generated");

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides the bar shown by onPreExecute; the send button appears only after a successful
            // conversion, since sharing needs the file to exist.
            progressBar.setVisibility(View.GONE);
            if(result)
            {
                sendToEmailButton.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "File Created Successfully!", Toast.LENGTH_SHORT).show();
            }else
            {
                Toast.makeText(BackupMain.this, "Failed. Please Try Later", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public class ExportCSVTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {
            File file = new File(csvPath);
            try {
                // createNewFile only reports whether the file was new; the FileWriter below
                // truncates an existing file either way.
                if (file.createNewFile()) {
                    System.out.println("File is created!");
                } else {
                    System.out.println("File already exists.");
                }
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                // Header of six columns, matching the six values written for each bill.
                String arrStr1[] = {"SL NO", "ACCOUNT ID", "RRNO", "NAME", "TARIFF DESC","NET AMT DUE"};
                csvWrite.writeNext(arrStr1);

                // A bill missing any key throws from getString, and the task reports failure.
                try {
                    // A null billDetailsJson throws here, inside the inner try, so the task
                    // returns false.
                    System.out.println(" billDetailsJson.toString().length() " + billDetailsJson.toString().length());
                    // Serial numbers count from 1 in array order; two bills give rows 1 and 2
                    // under the header.
                    int sl_no = 1;
                    for(int i=0;i<billDetailsJson.length();i++)
                    {
                        JSONObject jsonObject = billDetailsJson.getJSONObject(i);
                        String accId = jsonObject.getString("accountid");
                        String rrno = jsonObject.getString("rrno");
                        String name = jsonObject.getString("name");
                        String tariffdesc = jsonObject.getString("tariffdesc");
                        String netAmtDue = jsonObject.getString("netamtdue");
                        String strArray[] ={String.valueOf(sl_no),accId,rrno,name,tariffdesc,netAmtDue};
                        csvWrite.writeNext(strArray);
                        sl_no=sl_no+1;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    // The writer is closed before false is returned, which leaves a CSV holding
                    // the header and any rows written before the failing bill.
                    csvWrite.close();
                    return false;
                }
                csvWrite.close();
                return true;
            } catch (SQLException sqlEx) {
                Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
                return false;
            } catch (IOException e) {
                Log.e("MainActivity", e.getMessage(), e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The bar is hidden here and shown again by the converter's onPreExecute when the
            // conversion starts.
            progressBar.setVisibility(View.GONE);
            if (result) {
                // Runs only after the CSV is complete, because the converter reads csvPath from
                // disk.
                new CSVToExcelConverter().execute();
            } else {
                Toast.makeText(BackupMain.this, "Failed. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
