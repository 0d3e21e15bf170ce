/*
 * Rewrites an Angular app.component.ts by streaming its lines into a new string and writing that
 * back over the file. Just above the first non-import line holding a brace, it adds the OnInit,
 * router and Plugins imports that are not yet present, plus the plugin import block. The export
 * class line is replaced by a fixed AppComponent header followed by plugin-backed fields, and the
 * constructor's parameter list gains Router and ActivatedRoute when they are absent. Which file
 * gets rewritten depends only on substrings of its path.
 */
package com.quadezo.android.studio.plugin.modifiers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class TSFileModifier extends FileModifier {
    /**
     * Matched as a substring of the path, so a path such as src/app/app.component.ts is rewritten.
     */
    public static final String COMPONENT_FILE = "app.component.ts";
    public static final String MODULE_FILE = "app.module.ts";
    private static final String ON_INIT = "OnInit";
    /**
     * Each navigation name keeps its trailing comma so it can be placed straight into the router
     * import template.
     */
    private static final String NAV_START = "NavigationStart,";
    private static final String NAV_END = "NavigationEnd,";
    private static final String NAV_ERROR = "NavigationError,";
    private static final String NAV_CANCEL = "NavigationCancel,";
    private static final String ACT_ROUTE = "ActivatedRoute";
    private static final String ROUTER = "Router,";
    private static final String PLUGINS = "Plugins";
    /**
     * Replaces the whole export class line, so the class becomes AppComponent implementing OnInit
     * whatever the original line declared.
     */
    private static final String APP_COMP = "export class AppComponent  implements OnInit {";
    /**
     * Fields that the load() text assigns; their defaults, empty strings and isEnabled true, stay
     * in place whenever a plugin call fails.
     */
    private static final String CONSTANTS =
            "deviceInformation = '';\n" +
                    "  resourceInformation = '';\n" +
                    "  applicationInformation = '';\n" +
                    "  activityName = '';\n" +
                    "  country = '';\n" +
                    "  device = '';\n" +
                    "  os = '';\n" +
                    "  applicationName = '';\n" +
                    "  osVersion = '';\n" +
                    "  isEnabled = true;\n";

    /**
     * Index 0 is the OnInit import, 1 the router template with one %s per entry of params, 2 the
     * Plugins import, and 3 the plugin import with the eGCapacitorPlugin constant and an untyped
     * EGRUM declaration.
     */
    private static String[] imports = new String[]{
            "import { OnInit } from '@angular/core';",
            "import { %s %s %s %s %s %s %s } from '@angular/router';",
            "import { Plugins } from '@capacitor/core';\n",
            "import 'quadezo-capacitor-plugin';\n" +
                    "const { eGCapacitorPlugin } = Plugins;\n" +
                    "declare var EGRUM: any;\n"
    };


    /**
     * Each name carries its own comma, so blanking an entry removes its separator too. Each run
     * blanks its own copy, so a file's imports leave no blanks for later runs. For example, with
     * NavigationStart already imported the import begins "import {  NavigationEnd,".
     */
    private static String[] params = new String[]{NAV_START
            , NAV_END
            , NAV_ERROR
            , NAV_CANCEL
            , "RoutesRecognized,"
            , ROUTER
            , ACT_ROUTE};

    /**
     * Matched and inserted as exact text, so a parameter spelled with other spacing or names does
     * not count as present.
     */
    private static String CONST_ROUTE = "private router: Router";
    private static String CONST_ACT_ROUTE = "private activatedRoute: ActivatedRoute";
    private static String NG_INIT_METHOD = "ngOnInit(): void {";
    /**
     * TypeScript for ngOnInit that follows router events, marks an EGRUM virtual page start on
     * NavigationStart and its end as completed, error or aborted, then calls load(). On
     * RoutesRecognized it keeps taking the first child from the root; childLength is read once, so
     * the walk stops when actSnap becomes undefined past the deepest child, keeping the last named
     * component.
     */
    private static String NG_METHOD_CONTENT = "this.router.events.subscribe(event => {\n" +
            "      let componentName = (this.activatedRoute.component !== null) ? this.activatedRoute.component['name'] : 'default';\n" +
            "      if (event instanceof RoutesRecognized) {\n" +
            "        let actSnap = event.state.root;\n" +
            "        const childLength = actSnap.children.length;\n" +
            "        while (actSnap && childLength > 0) {\n" +
            "          actSnap = actSnap.children[0];\n" +
            "          if (actSnap && actSnap.component && actSnap.component['name']) {\n" +
            "            componentName = actSnap.component['name'] || componentName;\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "      if (event instanceof NavigationStart) {\n" +
            "        if (typeof EGRUM !== 'undefined') {\n" +
            "          EGRUM.vPage('markVirtualPageStart');\n" +
            "          EGRUM.vPage('page', componentName);\n" +
            "          EGRUM.vPage('meta', 'component', componentName);\n" +
            "        }\n" +
            "      } else if (event instanceof NavigationEnd) {\n" +
            "        if (typeof EGRUM !== 'undefined') {\n" +
            "          EGRUM.vPage('markVirtualPageEnd', { status: 'completed', url: window.location.href });\n" +
            "        }\n" +
            "      } else if (event instanceof NavigationError) {\n" +
            "        if (typeof EGRUM !== 'undefined') {\n" +
            "          EGRUM.vPage('markVirtualPageEnd', {\n" +
            "            status: 'error',\n" +
            "            url: window.location.href,\n" +
            "            explanation: event['error'] && event['error'].toString()\n" +
            "          });\n" +
            "        }\n" +
            "      } else if (event instanceof NavigationCancel) {\n" +
            "        if (typeof EGRUM !== 'undefined') {\n" +
            "          EGRUM.vPage('markVirtualPageEnd', {\n" +
            "            status: 'aborted',\n" +
            "            url: window.location.href,\n" +
            "            explanation: event['reason'] || ''\n" +
            "          });\n" +
            "        } \n" +
            "      } \n" +
            "    });\n" +
            "    this.load();\n";

    /**
     * Async TypeScript that queries eGCapacitorPlugin with each call in its own try/catch, so a
     * failing call only logs and leaves that field at its default, then passes every value to
     * EGRUM when EGRUM is defined.
     */
    private static String LOAD_METHOD_CONTENT = "async load() {  \n" +
            "try {\n"+
            "      let result =  await eGCapacitorPlugin.isEnabled();\n" +
            "      this.isEnabled = result['isEnabled'];\n" +
            "    } catch(err) {\n" +
            "\t\tconsole.log('AppComponent::din:error:::'+err);\n" +
            "\t  }\n" +
            "    try {\n" +
            "      let result =  await eGCapacitorPlugin.getOSVersion();\n" +
            "      const JSobj = JSON.parse(JSON.stringify(result));\n" +
            "      this.osVersion =  JSobj.osVersion;\n" +
            "    } catch(err) {\n" +
            "      console.log('AppComponent::osVersion:error:::'+err);\n" +
            "    }\n" +
            "    try {\n"+
            "      let result =  await eGCapacitorPlugin.getDevInfo();\n" +
            "    this.deviceInformation = result['deviceInformation'];\n" +
            "    } catch(err) {\n" +
            "\t\tconsole.log('AppComponent::din:error:::'+err);\n" +
            "\t  }\n" +
            "  try {\n" +
            "    this.applicationInformation =  (await Plugins.eGCapacitorPlugin.getAppinfo())['applicationInformation'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::ain:error:::'+err);\n" +
            "  }\n" +
            "  try {\n" +
            "    this.resourceInformation =  (await Plugins.eGCapacitorPlugin.getResInfo())['resourceInformation'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::rin:error:::'+err);\n" +
            "  }\n" +
            "  try {\n" +
            "    this.activityName =  (await Plugins.eGCapacitorPlugin.getCurrentActivityName())['activityName'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::at:error:::'+err);\n" +
            "  }\n" +
            "  try {\n" +
            "    this.country =  (await Plugins.eGCapacitorPlugin.getUserCountry())['country'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::cty:error:::'+err);\n" +
            "  }\n" +
            "  try {\n" +
            "    this.device =  (await Plugins.eGCapacitorPlugin.getDeviceName())['deviceName'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::odvn:error:::'+err);\n" +
            "  }\n" +
            "  try {\n" +
            "    this.os =  (await Plugins.eGCapacitorPlugin.getBaseOs())['osName'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::os:error:::'+err);\n" +
            "  }\n" +
            "  try {\n" +
            "    this.applicationName =  (await Plugins.eGCapacitorPlugin.getAppName())['appName'];\n" +
            "  } catch(err) {\n" +
            "    console.log('AppComponent::appn:error:::'+err);\n" +
            "  }\n" +
            "      if (typeof EGRUM !== 'undefined') {\n" +
            "        EGRUM.setDeviceDetails(this.deviceInformation);\n" +
            "        EGRUM.setAppDetails(this.applicationInformation);\n" +
            "        EGRUM.setResDetails(this.resourceInformation);\n" +
            "        EGRUM.setActivity(this.activityName);\n" +
            "        EGRUM.setUserCountry(this.country);\n" +
            "        EGRUM.setDeviceName(this.device);\n" +
            "        EGRUM.setBaseOS(this.os);\n" +
            "        EGRUM.setAppName(this.applicationName);\n" +
            "        EGRUM.setOSVersion(this.osVersion);\n" +
            "        EGRUM.isEnabled(this.isEnabled);\n" +
            "      }\n" +
            "   } \n";


    public TSFileModifier(String file) {
        this.file = file;
    }

    @Override
    public void modifyFile() throws Exception {

        // The component name is tested first; a path containing neither name is left untouched.
        if (file.contains(COMPONENT_FILE)) {
            modifyComponentFile();
        } else if (file.contains(MODULE_FILE)) {
            modifyModuleFile();
        }
    }

    private void modifyModuleFile() {

    }

    /**
     * Builds the rewritten text in newBuildFile and writes it back. Every flag is one-way except
     * isImportEnd and isConstructorEnd.
     */
    private void modifyComponentFile() throws IOException {
        String[] params = TSFileModifier.params.clone();
        BufferedReader br_build = new BufferedReader(new FileReader(file));
        String newBuildFile = "";
        String line = "";
        boolean isImplements = false;
        boolean isNGInitImportPresent = false;
        boolean isConstructorStart = false;
        boolean isConstructorEnd = false;
        boolean isRoutesPresent = false;
        boolean isImportStart = false;
        boolean isNavigationStartPresent = false;
        boolean isNavigationCancel = false;
        boolean isActivatedRoute = false;
        boolean isImportEnd = false;
        boolean isNavigationEndPresent = false;
        boolean isNavigationError = false;
        boolean isPlugins = false;
        boolean isCurlyBracesOpen = false;
        boolean isCurlyBracesEnd = false;
        while ((line = br_build.readLine()) != null) {
            // The first line holding a brace after the import lines sets isImportEnd, once; it is
            // cleared when the imports have been added.
            if (line.contains("{") && !line.trim().startsWith("import") && !isCurlyBracesOpen) {
                isImportEnd = true;
                isCurlyBracesOpen = true;
            }
            // Presence checks read single lines, so an import counts only when the name and its
            // module path share a line.
            if (line.contains(ON_INIT) && line.contains("@angular/core")) {
                isNGInitImportPresent = true;
            }
            if (line.contains(PLUGINS) && line.contains("@capacitor/core")) {
                isPlugins = true;
            }
            // Names in a multi-line router import that sit on other lines than '@angular/router'
            // are not seen, so they are imported again.
            if (line.contains("@angular/router")) {
                if (line.contains(NAV_START)) {
                    params[0] = "";
                }
                if (line.contains(NAV_END)) {
                    params[1] = "";
                }
                if (line.contains(NAV_ERROR)) {
                    params[2] = "";
                }
                if (line.contains(NAV_CANCEL)) {
                    params[3] = "";
                }
                if (line.contains("RoutesRecognized")) {
                    params[4] = "";
                }
                if (line.contains("Router")) {
                    params[5] = "";
                }
                if (line.contains(ACT_ROUTE)) {
                    params[6] = "";
                }

            }
            // Runs on the brace line before that line is appended, so the imports land above it;
            // for '@Component({' they go just above the decorator.
            if (isImportEnd) {
                if (!isNGInitImportPresent) {
                    newBuildFile += imports[0] + "\n";
                    isNGInitImportPresent = true;
                }
                // With all seven names already imported, every entry is blank and no router import
                // is written.
                if (!isEmpty(params)) {
                    newBuildFile += String.format(imports[1], params);
                }
                if (!isPlugins) {
                    newBuildFile += imports[2];
                    isPlugins = true;
                }
                // Declares eGCapacitorPlugin and EGRUM, the names used by the TypeScript in
                // NG_METHOD_CONTENT and LOAD_METHOD_CONTENT.
                newBuildFile += imports[3];
                // isCurlyBracesOpen stays true, so this block runs only once per file.
                isImportEnd = false;
            }
            // The original line is dropped, and continue skips both the constructor checks and the
            // append below for it.
            if (line.contains("export class")) {
                newBuildFile += APP_COMP + "\n";
                newBuildFile += CONSTANTS+"\n";
                continue;
            }
            // Once set, this stays on, so the parameter checks keep reading later lines and catch
            // parameters spread across several lines.
            if (line.contains("constructor")) {
                isConstructorStart = true;
            }
            // The constructor's line containing ") {" ends its parameter list.
            if (isConstructorStart && line.contains(") {")) {
                isConstructorEnd = true;
            }
            if (isConstructorStart) {
                if (line.contains(CONST_ROUTE)) {
                    isRoutesPresent = true;
                }
                if (line.contains(CONST_ACT_ROUTE)) {
                    isActivatedRoute = true;
                }
            }
            // Example: 'constructor() {' becomes 'constructor(,private router: Router) {', then
            // gains ',private activatedRoute: ActivatedRoute', and the (, clean-up leaves
            // 'constructor(private router: Router,private activatedRoute: ActivatedRoute) {'.
            if (isConstructorEnd) {
                if (!isRoutesPresent) {
                    // Inserted before ") {", at the end of the parameter list. Each carries a
                    // leading comma for the preceding parameter, dropped when there is none.
                    line = line.replace(") {", "," + CONST_ROUTE + ") {");
                    isRoutesPresent = true;
                }
                if (!isActivatedRoute) {
                    line = line.replace(") {", "," + CONST_ACT_ROUTE + ") {");
                    isActivatedRoute = true;

                }
                line = line.replace("(,", "(");
                // Later lines with ') {' set the flag again, but both present flags are true by
                // then, so only the (, replacement applies to them.
                isConstructorEnd = false;
            }

            // readLine drops each line's ending and \n is appended here, so the rewritten file
            // uses \n line endings throughout.
            newBuildFile += line + "\n";

        }
        br_build.close();
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            // getBytes() uses the platform default charset, as FileReader does when reading.
            fileOut.write(newBuildFile.getBytes());
        }
    }

    /**
     * Returns true when every entry is blank after trimming, and also for an empty array.
     */
    private boolean isEmpty(String[] params) {
        for (String param : params) {
            if (param.trim().length() > 0) {
                return false;
            }
        }
        return true;
    }
}
