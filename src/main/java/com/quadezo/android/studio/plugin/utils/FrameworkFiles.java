/*
 * Finds, under eGPanel.projectBasePath, the files each supported framework needs and returns their
 * absolute paths. Each get*Files method picks the file names to look for and passes them, with
 * folder names to skip, to getFileNames. That recursive walk stops once it holds as many paths as
 * there are names. getExcludedDir builds the skip list from the other IDE modules, and
 * stripBasePath turns results into relative forward-slash paths.
 */
package com.quadezo.android.studio.plugin.utils;

import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.quadezo.android.studio.plugin.modifiers.AndroidManifestXMLModifier;
import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class FrameworkFiles {

    public static final String JAVA_EXT = ".java";
    public static final String KOTLIN_EXT = ".kt";
    public static final String GRADLE_EXT = ".gradle";

    /**
     * Returns the first manifest found, then the main activity file if found, then the Gradle
     * files; with no base path set, the list is empty.
     */
    public static List<String> getAndroidFiles(Project project,File moduleDir,List<String> excludedDirs) throws IOException, SAXException, ParserConfigurationException, TransformerException {
        File baseDir= eGPanel.projectBasePath;
        List<String> filters= Arrays.asList("AndroidManifest.xml");
        if(excludedDirs==null){
            excludedDirs=new ArrayList<>();
        }
        List<String> matchingFiles=new ArrayList<>();
        if(baseDir==null){
            return  matchingFiles;
        }
        matchingFiles=getFileNames(matchingFiles,baseDir.toPath(),filters,excludedDirs);
        if(matchingFiles.size()>0){
            String androidManifestFile=matchingFiles.get(0);
            AndroidManifestXMLModifier xmlModifier=new AndroidManifestXMLModifier(androidManifestFile,false);
            xmlModifier.parseXML();
            // The only filter is the activity name from the manifest plus .java, so a .kt file is
            // not matched.
            String mainActivityName=xmlModifier.getActivityName()+JAVA_EXT;
            filters= Arrays.asList(mainActivityName);
            matchingFiles.addAll(getFileNames(new ArrayList<>(),baseDir.toPath(),filters,excludedDirs));
        }
        // Listing build.gradle twice makes the count three, so the walk stops after three distinct
        // files, e.g. a root and a module build.gradle plus gradle.properties.
        filters=Arrays.asList("build.gradle","gradle.properties","build.gradle");
        matchingFiles.addAll(getFileNames(new ArrayList<>(),baseDir.toPath(),filters,excludedDirs));
        return matchingFiles;
    }

    public static List<String> getCordovaFiles(Project project,File moduleDir,List<String> excludedDirs) throws Exception{
        File baseDir= eGPanel.projectBasePath;
        List<String> matchingFiles=new ArrayList<>();
        List<String> filters=Arrays.asList("index.html","index.htm");
        // With two filters the walk ends at two matches, such as two index.html files in different
        // folders.
        matchingFiles=getFileNames(matchingFiles,baseDir.toPath(),filters,excludedDirs);
        return matchingFiles;

    }
    public static List<String> getRNFiles(Project project,File moduleDir,List<String> excludedDirs) throws Exception{
        File baseDir= eGPanel.projectBasePath;
        List<String> matchingFiles=new ArrayList<>();
        List<String> filters=Arrays.asList("index.js");
        matchingFiles=getFileNames(matchingFiles,baseDir.toPath(),filters,excludedDirs);
        return matchingFiles;

    }
    public static List<String> getCapacitorFiles(Project project,File moduleDir,List<String> excludedDirs) throws  Exception{
        File baseDir=eGPanel.projectBasePath;
        List<String> matchingFiles=new ArrayList<>();
        List<String> filters=Arrays.asList("angular.json");
        matchingFiles=getFileNames(matchingFiles,baseDir.toPath(),filters,excludedDirs);
        if(matchingFiles.size()>0){
            eGPanel.isCapacitorReact=false;
            String file=matchingFiles.get(0);
            try(Reader reader = new FileReader(file)) {
                JsonParser parser=new JsonParser();
                // A missing key makes get return null, and the next call then throws outside the
                // IOException catch, leaving the method.
                JsonObject data=(JsonObject)parser.parse(reader);
                JsonObject projectJSON=(JsonObject)data.get("projects");
                JsonObject app=(JsonObject)projectJSON.get("app");
                String sourceDir=app.get("sourceRoot").getAsString();
                // Skip names are compared with single folder names, so a sourceRoot of src is
                // un-skipped but a nested value like src/app matches no folder.
                excludedDirs.remove(sourceDir);
                JsonObject architect=(JsonObject)app.get("architect");
                JsonObject build=(JsonObject)architect.get("build");
                JsonObject options=(JsonObject)build.get("options");
                JsonElement outputPath=options.get("outputPath");
                // An outputPath given as an object names no single folder; its text skips nothing.
                String output=outputPath.isJsonPrimitive() ? outputPath.getAsString() : outputPath.toString();
                excludedDirs.add(output);
            } catch (IOException e) {
                eGPluginLogger.error(e.getMessage(), e);
            }
            filters=Arrays.asList("index.html","index.htm","app.component.ts","app.module.ts");
        }else{
            eGPanel.isCapacitorReact=true;
            filters=Arrays.asList("capacitor.config.json");
            matchingFiles=getFileNames(matchingFiles,baseDir.toPath(),filters,excludedDirs);
            filters=Arrays.asList("index.html","index.htm");
        }
        // The count includes entries already in the list. With angular.json found and four
        // filters, the walk ends after three more files. With capacitor.config.json found and two
        // filters, it ends after one more.
        matchingFiles=getFileNames(matchingFiles,baseDir.toPath(),filters,excludedDirs);
        return matchingFiles;
    }

    /**
     * Excludes every module name except the selected app module and two forms of the project name;
     * for a project named My App those are .My_App. and My_App. Only the first occurrence of each
     * is removed.
     */
    public static List<String> getExcludedDir(Project project){
        List<String> excludedDirs = new ArrayList<>();
        List<String> modules=getModules(project);
        modules.remove(eGPanel.appModule);
        modules.remove("."+getProjectName(project));
        modules.remove(getProjectName(project).replaceAll("\\."," ").trim());
        excludedDirs.addAll(modules);
        return excludedDirs;
    }

    public static String getProjectName(Project project){
        // Spaces become underscores and a dot is appended, e.g. My App gives My_App.
        return project.getName().trim().replaceAll(" ","_").trim()+".";
    }
    public static String getModuleName(String projName,String fullName){
        // Every occurrence of the prefix becomes a space before trimming, so My_App.app gives app,
        // while a module named My_App stays unchanged.
        String name= fullName.replace(projName," ");
        return name.trim();
    }

    public static List<String> getModules(Project project){
        Module[] modules= ModuleManager.getInstance(project).getSortedModules();
        List<String> list=new ArrayList<String>();
        for(Module module:modules){
            if(module!=null){
                list.add(getModuleName(getProjectName(project),module.getName()).trim());
            }
        }
        return list;
    }
    public static List<String> stripBasePath(List<String> files,String basePath){
        List<String> matchingFiles=new ArrayList<>();
        for(String file: files){
            // Backslashes are converted before a forward-slash base is removed, so the base can
            // match: C:\proj\app\A.java with base C:/proj gives app/A.java. replaceFirst then
            // drops the first slash wherever it is.
            if(file.contains("\\") && basePath.contains("/")){
                matchingFiles.add(file.replaceAll("\\\\","/").replace(basePath,"").replaceFirst("/","").trim());
            }else{
                matchingFiles.add(file.replace(basePath,"").replaceAll("\\\\","/").replaceFirst("/","").trim());
            }
        }
        return matchingFiles;
    }
    private static boolean isExcluded(String name,List<String> excludedDirs){
        for(String dir: excludedDirs){
            if(name.trim().equalsIgnoreCase(dir.trim())){
                return  true;
            }
        }
        return false;
    }
    /**
     * Depth-first walk that adds each matching file to the caller's list, as an absolute path and
     * without duplicates, and returns that same list.
     */
    private static List<String> getFileNames(List<String> fileNames, Path dir,List<String> filters,List<String> excludedDirs) {
        // The limit counts entries the caller already put in the list, and a filter matching
        // several files uses up the count too, so the walk can end before other names are found.
        if(filters.size()==fileNames.size()){
            return fileNames;
        }
        try(DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path path : stream) {
                if (path.toFile().isDirectory()) {
                    // Skipped folders match on their own name exactly and case-sensitively, at any
                    // depth.
                    boolean isExcluded=excludedDirs.contains(path.getFileName().toString());
                    if(!isExcluded){
                        // The recursion fills the same list and its result is ignored, so this
                        // loop goes on until a later match or recursive call rechecks the limit.
                        getFileNames(fileNames, path,filters,excludedDirs);
                    }
                } else {
                    for(String filter:filters){
                        // Path.endsWith compares whole name elements, so my-index.js does not
                        // match index.js.
                        if(path.getFileName().endsWith(filter)) {
                            if(!fileNames.contains(path.toAbsolutePath().toString())){
                                fileNames.add(path.toAbsolutePath().toString());
                            }
                            if(filters.size()==fileNames.size()){
                                return fileNames;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A folder that cannot be listed is logged, and the matches found so far are returned.
            eGPluginLogger.error(e.getMessage(), e);
        }
        return fileNames;
    }
}
