/*
 * Shows a local document in a WebView, chosen by the integer "type" extra of the launching intent.
 * Type 3 loads an HTML file directly. Types 1 (Word) and 2 (Excel) get a folder under the Mercury
 * storage directory and are handed to a DocumentConvertTask together with an HTML output path next
 * to that folder. The convert methods read .doc and .xls files with Apache POI, serialize the
 * resulting DOM as HTML and write it to a file, with Word pictures saved into the folder. onCreate
 * sets docName and outputDir, which convertWordToHtml uses for picture links and picture files. A
 * single tap toggles the action bar, and the share menu emails the original file.
 */
package com.bravavo.mercury.ui.activities.filemanager.document.viewer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravavo.mercury.ActivityHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.AsyncTaskCompat;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hssf.converter.ExcelToHtmlConverter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.w3c.dom.Document;

public class DocumentViewerActivity extends ActionBarActivity {
	/**
	 * filePath comes from the "path" extra; docName is the file name up to its first dot and is
	 * set only for types 1 and 2.
	 */
	String filePath, docName;
	WebView webView;
	ActionBar actionBar;
	
    /**
     * Opens the current file in the generic viewer and closes this one.
     */
    void openInUnknownViewer() {
        Intent intent = new Intent();
        intent.setClass(this, UnknownViewerActivity.class);
        intent.putExtra("path", filePath);
        startActivity(intent);
        finish();
    }
	
    /**
     * Write HTML to file
     *
     * @param html HTML to be written as a string
     * @param fileName File name to be used for the file
     * @throws IOException
     */
    private static void writeToFile(String html, String fileName)
            throws IOException {
        OutputStream out = null;
        Writer writer = null;
        // Creates the file if absent and overwrites any existing content; the parent folder must
        // already exist, or createNewFile throws IOException.
        try {
        	File file = new File(fileName);
			if(!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
            writer.write(html);
        } finally {
        		// Closing the writer flushes its buffered text; out is closed separately for the
        		// case where the writer was never built, for example when the OutputStreamWriter
        		// constructor throws.
        		if (writer != null) {
        			writer.close();
        		}
        		if (out != null) {
            		out.close();
        		}
        }
    }
    /**
     * Folder for extracted Word pictures, <Mercury dir>/<docName>; the HTML output path given to
     * the task is this folder plus ".html".
     */
    private String outputDir;
    
    public final void convertWordToHtml(String filePath, String outputHtmlFileName) throws IOException, ParserConfigurationException, TransformerException{
    	HWPFDocument wordDocument = new HWPFDocument(new FileInputStream(filePath));
        WordToHtmlConverter wordToHtmlConverter = new WordToHtmlConverter(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        
        // The converter uses the returned string as each picture's link, relative to the HTML
        // file. With the HTML at <Mercury dir>/report.html, a picture named p1.png is linked as
        // report/p1.png, which points inside outputDir.
        wordToHtmlConverter.setPicturesManager(new PicturesManager() {
			
        	@Override
        	public String savePicture(byte[] content, PictureType pictureType,
        			String suggestedName, float widthInches, float heightInches) {
        		return docName + "/" + suggestedName;
        	}
		});
        
        // Each picture's bytes are written into outputDir; a FileNotFoundException for one picture
        // is printed and the loop continues with the next.
        List<Picture> allPics = wordDocument.getPicturesTable().getAllPictures();
        if (allPics != null) {
        	for (int i = 0; i < allPics.size(); i++) {
				Picture pic = (Picture)allPics.get(i);
				try {
					pic.writeImageContent(new FileOutputStream(outputDir + "/" + pic.suggestFullFileName()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
        // processDocument builds the HTML DOM in memory; nothing reaches disk until the
        // serialization below.
        wordToHtmlConverter.processDocument(wordDocument);
        Document htmlDocument = wordToHtmlConverter.getDocument();
        ByteArrayOutputStream htmlDocumentOutputStream = null;
        
        try {
        	htmlDocumentOutputStream = new ByteArrayOutputStream();
        	DOMSource domSource = new DOMSource(htmlDocument);
        	StreamResult streamResult = new StreamResult(htmlDocumentOutputStream);
        	
        	TransformerFactory tf = TransformerFactory.newInstance();
        	// An identity transformer with METHOD html writes the DOM as indented HTML markup
        	// rather than XML.
        	Transformer serializer = tf.newTransformer();
        	serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        	serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        	serializer.setOutputProperty(OutputKeys.METHOD, "html");
        	serializer.transform(domSource, streamResult);
        	
        	String outputHtml = new String(htmlDocumentOutputStream.toByteArray());
        	writeToFile(outputHtml, outputHtmlFileName);
        } finally {
        	if (htmlDocumentOutputStream != null) {
        		htmlDocumentOutputStream.close();
        	}
        }
    }
    
    
    /**
     * Same pipeline as convertWordToHtml for an .xls workbook, but with no picture handling, so
     * nothing is written into outputDir.
     */
    @SuppressLint("NewApi") public final void convertExcelToHtml(String filePath, String outputHtmlFileName) throws IOException, ParserConfigurationException, TransformerException{
        HSSFWorkbook wordDocument = new HSSFWorkbook(new FileInputStream(filePath));
        ExcelToHtmlConverter excelToHtmlConverter = new ExcelToHtmlConverter(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        excelToHtmlConverter.processWorkbook(wordDocument);
        Document htmlDocument = excelToHtmlConverter.getDocument();
        ByteArrayOutputStream htmlDocumentOutputStream = null;
        try
        {
            htmlDocumentOutputStream = new ByteArrayOutputStream();
            DOMSource domSource = new DOMSource(htmlDocument);
            StreamResult streamResult = new StreamResult(htmlDocumentOutputStream);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer serializer = tf.newTransformer();
            serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.setOutputProperty(OutputKeys.METHOD, "html");
            serializer.transform(domSource, streamResult);            
        	String outputHtml = new String(htmlDocumentOutputStream.toByteArray());
            writeToFile(outputHtml, outputHtmlFileName);
        } finally {
    		if (htmlDocumentOutputStream != null) {
        		htmlDocumentOutputStream.close();
    		}
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyOrientation(this);
        setContentView(R.layout.activity_document_viewer);               
        
        // Defaults to 0 when the extra is absent; 0 matches no case below, so the WebView stays
        // empty.
        int type = getIntent().getIntExtra("type", 0);
        filePath = getIntent().getStringExtra("path");
        String name = FileUtils.getFileName(filePath);

        actionBar = getSupportActionBar();
        actionBar.setTitle(name);
        actionBar.setDisplayOptions(4, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        
        webView = (WebView)findViewById(R.id.wv_excel);
        
        // Touches go through a gesture detector, and a confirmed single tap shows or hides the
        // action bar. The listener returns the detector's result, so only events the detector
        // consumes are withheld from the WebView.
        webView.setOnTouchListener( new View.OnTouchListener() {
        	
        	GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            	@Override
            	public boolean onSingleTapConfirmed(MotionEvent e) {
                	if (actionBar.isShowing()) {
                    	actionBar.hide();
                	} else {
                    	actionBar.show();
                	}
                	return true;
            	}
        	});
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(true);
        // TEXT_AUTOSIZING exists only from API 19, so older releases fall back to NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT < 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        // Hides the on-screen zoom buttons while setBuiltInZoomControls keeps pinch zoom working.
        if (Build.VERSION.SDK_INT > 11) {
            webSettings.setDisplayZoomControls(false);
        }
        switch (type) {
		case 1:
			//word
			docName = name.substring(0, name.indexOf("."));
			outputDir = MercuryStorage.getMercuryDir().getAbsolutePath() + File.separator + docName;
			// mkdirs also creates a missing Mercury directory, which the sibling HTML file
			// outputDir + ".html" needs as its parent.
			if (!new File(outputDir).exists()) {
				new File(outputDir).mkdirs();
			}
			// type is passed on to the task as its execution argument.
			AsyncTaskCompat.executeTask(new DocumentConvertTask(this, filePath, outputDir + ".html"), type);
			break;
		case 2:
			//xls
			docName = name.substring(0, name.indexOf("."));
			outputDir = MercuryStorage.getMercuryDir().getAbsolutePath() + File.separator + docName;
			if (!new File(outputDir).exists()) {
				new File(outputDir).mkdirs();
			}
			AsyncTaskCompat.executeTask(new DocumentConvertTask(this, filePath, outputDir + ".html"), type);
			break;
		case 3:
			//html
			webSettings.setJavaScriptEnabled(false);
			webView.loadUrl("file://"+filePath);
			break;

		default:
			break;
		}
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consummed;
        switch (item.getItemId()) {
            // Shares the original file at filePath, not any converted HTML, by email with
            // localized subject and body.
            case R.id.action_share:
                List<String> shareFiles = new ArrayList<String>();
                shareFiles.add(filePath);
                getString(R.string.file_download_activity_share_files);
                MercuryUtils.sendEmailWithFiles(this, getString(R.string.file_download_activity_share_files), "", getString(R.string.file_download_activity_subject_share_files),
                        getString(R.string.file_download_activity_content_share_files),
                        shareFiles);
                consummed = true;
                break;
            default:
                consummed = super.onOptionsItemSelected(item);
                break;
        }
        return consummed;
    }
    /**
     * Up closes the activity instead of navigating to a parent.
     */
    @Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
    @Override
    protected void onPause() {
        // The lock state is refreshed before the superclass pause; onResume applies the style and
        // starts the passcode lock before its superclass call.
        ActivityHelper.refreshLockState();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityHelper.applyBrowserStyle(this);
        ActivityHelper.startPasscodeLock(this);
        super.onResume();
    }
}
