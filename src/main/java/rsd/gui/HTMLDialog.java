/*
 * Shows an HTML page, read from a classpath resource, in a fixed-size window that is built by the
 * constructor and made visible later by show(). The constructor stores the title, resource path
 * and size, then calls init, which creates the stage, a WebView and its engine, loads the page,
 * and wraps the view in a padded BorderPane inside a non-resizable scene. loadHTML reads the whole
 * resource into memory, decodes it as UTF-8 and hands the text to the WebEngine. getWindow and
 * isShowing go through the scene that init created.
 */
package rsd.gui;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

public class HTMLDialog extends Application implements EventHandler<WindowEvent>, DialogInterface
{
	private Stage parentStage;
	private Stage stage;
	private Scene scene; 
	private WebView webView;
	private WebEngine webEngine;
		
	private String strPath;
	
	private String title;
	
	private int width = 400;
	private int height = 500;
	
	public HTMLDialog(Stage parentStage, String title, String strPath)
	{
		// Uses the same 400 by 500 size that the field initializers hold.
		this(parentStage, title, strPath, 400, 500);
	}
	
	public HTMLDialog(Stage parentStage, String title, String strPath, int width, int height)
	{
		this.parentStage = parentStage;
		this.strPath = strPath;
		this.title = title;
		this.width = width;
		this.height = height;
		
		try
		{
			init();
		}
		catch(Exception ex)
		{
		}
	}

	public void init() throws Exception
	{
		System.out.println("HTMLDialog().init ");
		stage = new Stage();
		stage.setTitle(title);
		BorderPane borderPane = new BorderPane();
		borderPane.setPadding(new Insets(10.0));
		
		webView = new WebView();
		webEngine = webView.getEngine();
		
		// This must follow the creation of webEngine, because loadHTML writes the decoded page
		// into it.
		loadHTML(strPath);
		
		borderPane.setCenter(webView);
				
		// The 10-pixel padding comes out of this 400 by 500 area, so the WebView gets less than
		// the full scene size.
		scene = new Scene(borderPane, width, height);
		stage.setScene(scene);
		stage.setResizable(false);
	}

	public void start(Stage stage) 
	{

	}

	public void stop()
	{

	}
	
	public void loadHTML(String strPath)
	{
		// The leading slash resolves the path from the classpath root, so "help/about.html" is
		// looked up as "/help/about.html". If the read fails, the exception is only printed and
		// the view keeps no content.
		try (InputStream is = this.getClass().getResourceAsStream("/" + strPath);
			BufferedInputStream bis = new BufferedInputStream(is))
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int result = bis.read();
			while(result != -1) 
			{
			    buf.write(result);
			    result = bis.read();
			}
			    
			// Decoding happens once, after every byte is buffered, so multi-byte UTF-8 characters
			// are never split between reads.
			String strContent = buf.toString("UTF-8");
			    
			webEngine.loadContent(strContent);		
		}
		catch(Exception ex)
		{
			System.out.println(ex.toString());			
		}
	}

	public void show()
	{
		if (parentStage != null)
		{
            double wParent = parentStage.getWidth();
            double hParent = parentStage.getHeight();		
		}
		
		// toFront raises the window even if it is already showing behind others.
		stage.show();
        stage.toFront();	
	}

	public Stage getStage()
	{
		return stage;
	}
	
	public void handle(WindowEvent event) 
	{
		
	}
	
	public Window getWindow()
	{
		// The scene's window is the stage that init created, so this returns null until init has
		// run.
		return scene.getWindow();
	}
	
	public boolean isShowing()
	{
		return scene.getWindow().isShowing();
	}	
}
