/*
 * Parses an Android Java source file with JavaParser, adds agent imports, rewrites each method
 * named onCreate so the agent start line follows its first statement, and writes the printed tree
 * back over the same file as UTF-8. The static eGPanel.framework picks the visitor: Capacitor and
 * React use the one that also sets the app platform and, inside this.init(...), registers the
 * plugin class. Any other value uses the plain visitor. Both visitors read the static params from
 * the last constructor call, so an instance must be built before modifyFile runs.
 */
package com.quadezo.android.studio.plugin.modifiers;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.Constants;
import com.github.javaparser.JavaParser;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.visitor.VoidVisitorAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JavaFileModifier extends FileModifier {

    public static final String ON_CREATE = "onCreate";
    public static final String IMPORT = "com.eg.agent.android.eGAndroidAgent";
    public static final String IMPORT_CAP = "com.quadezo.capacitor.plugin.eGCapacitorPlugin";
    public static final String IMPORT_PLAT = "com.eg.agent.android.AppPlatform";
    /**
     * Filled by String.format with the constructor params in order; fewer than four throws
     * MissingFormatArgumentException, and extra ones are ignored.
     */
    public static final String AGENT_CODE = "eGAndroidAgent.withCollectorHost(\"%s\",\"%s\").usingSsl(%s).withLoggingEnabled(true).withLogLevel(%s).start(getApplicationContext());";
    /**
     * Substring that marks an existing start call, so a rerun replaces that statement instead of
     * adding a second one.
     */
    public static final String AGENT = "withCollectorHost";
    public static final String PLATFORM = "AppPlatform";
    public static final String PLATFORM_CODE = "eGAndroidAgent.setAppliactionPlatform(AppPlatform.%s);";
    public static final String PLUGIN_CODE = "add(eGCapacitorPlugin.class);";
    /**
     * Static, so every instance and both visitors share the array passed to the most recently
     * built modifier.
     */
    private static String[] params;

    public JavaFileModifier(String file, String... params) {
        this.file = file;
        this.params = params;
    }

    @Override
    public void modifyFile() throws Exception {
        FileInputStream in = new FileInputStream(file);
        JavaParser javaParser = new JavaParser();
        // get() throws NoSuchElementException when the parse yields no compilation unit.
        CompilationUnit cu = javaParser.parse(in, StandardCharsets.UTF_8)
                .getResult()
                .get();

        VoidVisitorAdapter adapter = new OnCreateMethodVisitor();
        if (!cu.getImports().contains(IMPORT)) {
            cu.addImport(IMPORT);
        }
        // Capacitor gets both the plugin and platform imports; React below gets only the platform
        // import, and its platform line names React.
        if (eGPanel.framework.equalsIgnoreCase(Constants.CAPACITOR)) {
            adapter = new OnCreateCapacitorMethodVisitor();
            if (!cu.getImports().contains(IMPORT_CAP)) {
                cu.addImport(IMPORT_CAP);
            }
            if (!cu.getImports().contains(IMPORT_PLAT)) {
                cu.addImport(IMPORT_PLAT);
            }
        }
        if (eGPanel.framework.equalsIgnoreCase(Constants.REACT)) {
            adapter = new OnCreateCapacitorMethodVisitor();
            if (!cu.getImports().contains(IMPORT_PLAT)) {
                cu.addImport(IMPORT_PLAT);
            }
        }
        // Edits are made in place on cu; if the visit throws, nothing is written.
        adapter.visit(cu, null);

        // Printing regenerates source from the tree, so layout can change even in code that was
        // not edited.
        Files.write(new File(file).toPath(), cu.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static class OnCreateMethodVisitor extends VoidVisitorAdapter<Void> {

        @Override
        public void visit(MethodDeclaration md, Void arg) {
            // First let's let the "super" method do its thing, this will be necessary
            // every time to make sure nested information is also visited.
            super.visit(md, arg);
            // The name check ignores case; the method must have a body, since get() throws for a
            // bodiless declaration.
            if (ON_CREATE.equalsIgnoreCase(md.getNameAsString())) {
                BlockStmt block = md.getBody().get();
                int index = 0;
                boolean isPresent = false;
                Statement statement = StaticJavaParser.parseStatement(String.format(AGENT_CODE, params));
                // Only the first statement that does not mention onCreate is examined:
                // super.onCreate(...) is skipped, and the loop breaks on the next one.
                for (Statement stmt : block.getStatements()) {
                    if (stmt.toString().contains(ON_CREATE)) {
                        continue;
                    }
                    if (stmt.toString().contains(AGENT)) {
                        // Position 1 assumes super.onCreate sits at position 0, so an agent line
                        // already placed right after it is swapped for the newly formatted one.
                        block.setStatement(++index, statement);
                        isPresent = true;
                    } else {
                        ++index;
                    }
                    break;
                }
                if (!isPresent) {
                    // Example: [super.onCreate(b); setContentView(v);] becomes [super.onCreate(b);
                    // agent; setContentView(v);]. An empty body makes add at position 1 throw
                    // IndexOutOfBoundsException.
                    block.addStatement(1, statement);
                }
            }
        }
    }

    private static class OnCreateCapacitorMethodVisitor extends VoidVisitorAdapter<Void> {

        @Override
        public void visit(MethodDeclaration md, Void arg) {

            super.visit(md, arg);
            if (ON_CREATE.equalsIgnoreCase(md.getNameAsString())) {
                BlockStmt block = md.getBody().get();
                int index = 0;
                boolean isPresent = false;
                boolean isPlatformPresent = false;
                Statement statement = StaticJavaParser.parseStatement(String.format(AGENT_CODE, params));
                Statement platformStatement = StaticJavaParser.parseStatement(String.format(PLATFORM_CODE, Constants.CAPACITOR.equalsIgnoreCase(eGPanel.framework) ? "Capacitor" : "React"));
                // Every statement is scanned here, and each match bumps index, so a rerun on
                // [super.onCreate(b); agent; platform; ...] refreshes positions 1 and 2 in place.
                for (Statement stmt : block.getStatements()) {
                    if (stmt.toString().contains(ON_CREATE)) {
                        continue;
                    }
                    if (stmt.toString().contains(AGENT)) {
                        block.setStatement(++index, statement);
                        isPresent = true;
                    } else if (stmt.toString().contains(PLATFORM)) {
                        block.setStatement(++index, platformStatement);
                        isPlatformPresent = true;
                    } else {
                        continue;
                    }
                }
                if (!isPresent) {
                    block.getStatements().add(1, statement);
                }
                if (!isPlatformPresent) {
                    block.getStatements().add(2, platformStatement);
                }
                Statement statementFinal = StaticJavaParser.parseStatement(PLUGIN_CODE);
                // Expects this.init(...) to take as its second argument an anonymous class whose
                // first member is an instance initializer block; any other shape makes a cast or
                // get() throw.
                for (Statement stmt : block.getStatements()) {
                    if (stmt.toString().contains("this.init(")) {
                        statementFinal = StaticJavaParser.parseStatement(PLUGIN_CODE);
                        for (Node node : stmt.getChildNodes()) {
                            MethodCallExpr expr = (MethodCallExpr) node;
                            ObjectCreationExpr obj = (ObjectCreationExpr) expr.getArguments().get(1);
                            InitializerDeclaration declare = (InitializerDeclaration) obj.getAnonymousClassBody().get().get(0);
                            // contains uses JavaParser's structural node equality, so an add line
                            // left by an earlier run is found and not added again.
                            if (!declare.getBody().getStatements().contains(statementFinal)) {
                                declare.getBody().getStatements().add(statementFinal);
                            }

                        }
                    }
                }

            }
        }
    }
}
