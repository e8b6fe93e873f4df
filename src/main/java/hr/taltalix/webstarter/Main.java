/*
 * Reads the command-line arguments and opens a Messenger window that receives log output. It
 * checks the application zip and each named plugin zip against their remote MD5 files, downloads
 * and unpacks those that differ, then starts the program on a daemon thread and asks the messenger
 * to stop. The comparators and updaters all share one Md5Store, so what an updater saves is what a
 * later comparison reads. The application is handled before any plugin, because an application
 * update deletes the shared destination directory and sets a flag that forces every plugin to be
 * reinstalled.
 */
package hr.taltalix.webstarter;

import hr.taltalix.webstarter.model.ApplicationStarter;
import hr.taltalix.webstarter.model.ApplicationUpdater;
import hr.taltalix.webstarter.model.ApplicationVersionComparator;
import hr.taltalix.webstarter.model.Md5Store;
import hr.taltalix.webstarter.model.PluginUpdater;
import hr.taltalix.webstarter.model.PluginVersionComparator;
import hr.taltalix.webstarter.model.SourceUnreachableException;
import hr.taltalix.webstarter.model.Updater;
import hr.taltalix.webstarter.model.VersionComparator;
import hr.taltalix.webstarter.ui.Messenger;
import hr.taltalix.webstarter.ui.MessengerStopListener;
import hr.taltalix.webstarter.ui.StopEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class Main {
    private static final Logger LOG = Logger.getLogger(Main.class.getName());
    private String zipName;
    private VersionComparator applicationVersionComparator;
    private VersionComparator pluginVersionComparator;
    private Updater applicationUpdater;
    private Updater pluginUpdater;
    private ApplicationStarter applicationStarter;
    private String[] plugins;
    /**
     * Static because it is created in configureLogging before the constructor runs, and start()
     * relies on it being set by then.
     */
    private static Messenger msg;
    /**
     * Set only after a successful application update, and read by updatePluginIfNeeded to force
     * plugin reinstalls.
     */
    private boolean applicationUpdated;

    /**
     * Expects args as: 0 window title (used in main), 1 source path, 2 application zip name, 3
     * destination path, 4 working directory, 5 program to run, and 6 onward plugin zip names; the
     * constructor runs the whole update and launch via start().
     */
    public Main(String[] args) {
        String sourcePath = fixPath(args[1]);
        zipName = args[2];
        String destinationPath = fixPath(args[3]);
        String workingPath = fixPath(args[4]);
        String programPath = fixPath(args[5]);
        // With exactly six arguments the plugin array is empty and only the application is
        // checked.
        plugins = new String[args.length - 6];
        System.arraycopy(args, 6, plugins, 0, plugins.length);
        Md5Store md5Store = new Md5Store();
        applicationVersionComparator = new ApplicationVersionComparator(
        		sourcePath, destinationPath);
        applicationVersionComparator.setMd5Store(md5Store);
        pluginVersionComparator = new PluginVersionComparator(sourcePath,
                destinationPath);
        pluginVersionComparator.setMd5Store(md5Store);
        applicationUpdater = new ApplicationUpdater(sourcePath, destinationPath);
        applicationUpdater.setMd5Store(md5Store);
        pluginUpdater = new PluginUpdater(sourcePath, destinationPath);
        pluginUpdater.setMd5Store(md5Store);
        applicationStarter = new ApplicationStarter(workingPath, programPath);
        start();
    }

    private String fixPath(String path) {
		return fixUserHome(path);
	}


	private String fixUserHome(String path){
		path = path.trim();
		// Only a leading tilde is expanded, e.g. "~/apps" becomes the user.home value followed by
		// "/apps"; a tilde elsewhere is left as is.
		if(path.length()>0 && path.substring(0,1).equals("~")){
			path = System.getProperty("user.home") + path.substring(1);
		}
		return path;
	}
	
    private void start() {
        // The application must be updated before the plugin loop, since its update deletes the
        // destination directory that the plugins also live in.
        if (!currentAppVersion()) {
            updateAppVersion();
        }
        for (String plugin : plugins) {
            updatePluginIfNeeded(plugin);
        }
        // Daemon, so this thread does not by itself keep the JVM alive once the launcher exits.
        Thread thread = new Thread(applicationStarter);
        thread.setDaemon(true);
        thread.start();
        // STOP_DELAY is 2000 ms; the stop listener registered in configureLogging calls
        // System.exit(0) when it gets a stop event.
        msg.stopAfter(MessengerLogHandler.STOP_DELAY);
    }

    private boolean currentAppVersion() {
        try {
            return applicationVersionComparator.compare(zipName);
        } catch (SourceUnreachableException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            // An unreachable source counts as up to date, so no update is tried and the installed
            // copy is still launched.
            return true;
        }
    }

    private void updateAppVersion() {
        try {
            applicationUpdater.update(zipName, true);
            applicationUpdated = true;
        } catch (SourceUnreachableException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
        }
    }

    private void updatePluginIfNeeded(String plugin) {
        // After an application update every plugin is reinstalled without comparing, because the
        // deleted destination directory took the plugin files with it.
        if (applicationUpdated || !currentPluginVersion(plugin)) {
            updatePluginVersion(plugin);
        }
    }

    private boolean currentPluginVersion(String plugin) {
        try {
            return pluginVersionComparator.compare(plugin);
        } catch (SourceUnreachableException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            // As with the application check, failure to reach the source leaves the plugin as
            // installed.
            return true;
        }
    }

    private void updatePluginVersion(String plugin) {
        try {
            pluginUpdater.update(plugin, false);
        } catch (SourceUnreachableException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
    	try{
	    	// Checked before configureLogging, so this message goes only to the default log
	    	// handlers, not to the messenger window.
	    	if (args.length < 6) {
	            throw new IllegalArgumentException("Premalo argumenata!");
	        }
    		configureLogging(args[0]);
    		new Main(args);
    	}catch(IllegalArgumentException e){
    		LOG.log(Level.SEVERE, e.getMessage(), e);
    		System.exit(-1);
    	}
    }

    private static void configureLogging(String title) {
        // The window is shown first so that messages logged during updating appear in it.
        msg = new Messenger(title);
        msg.setVisible(true);
        msg.addMessengerStopListener(new MessengerStopListener() {
            public void onStop(StopEvent e) {
                System.exit(0);
            }
        });
        LogManager lm = LogManager.getLogManager();
        try {
            // readConfiguration resets the LogManager and drops existing handlers, so the
            // messenger handler must be added after it; an IOException here is rethrown unchecked
            // and is not caught by main.
            lm.readConfiguration(loggingPropertiesStream());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Loggers below this name, including those of the model classes, pass their records up to
        // this handler.
        Logger.getLogger("hr.taltalix.webstarter").addHandler(
                new MessengerLogHandler(msg));
    }

    private static InputStream loggingPropertiesStream() {
        return Main.class.getClassLoader().getResourceAsStream(
                "logging.properties");
    }
}
