/*
 * Checks that the console's -help text lists each engine and uploader option with its default
 * value, includes the two information lines, and leaves out -class and -userVariables.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import se.dradedex.util.BeanBinder;

/**
 * The console's -help lists the engine and uploader options with their defaults.
 */
class ConsoleHelpTest {
  @Test
  void helpListsEveryOptionWithItsDefault() throws Exception {
    String out = UploadTest.printed(BeanBinder.parseArgsOptions(new String[] {"-help"}));
    for (String line : new String[] {"-directory ", "-outputDirectory ", "-imageSize 640x480", "-skin Standard",
        "-server ", "-port 21", "-projectFile ", "-runTool ", "-uploadAll ", Msg.getString("console.userVariableInfo"),
        Msg.getString("console.requiredArgumentsInfo")})
      assertTrue(out.contains("\n" + line), line);
    assertTrue(!out.contains("-class ") && !out.contains("-userVariables"), out);
  }
}
