/*
 * Checks the text stack of JStackLabel: popping a text that is not on top leaves the shown text,
 * popping the top restores the text it covered, and a setText made in between outlasts a later
 * pop.
 */
package se.dradedex.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JStackLabelTest {

  @Test
  void popRestoresTheCoveredTextUnlessAnotherWasSet() {
    JStackLabel label = new JStackLabel();
    label.setText("ready");
    label.pushText("checking");
    label.pushText("saving");
    label.popText("checking"); // out of order: "saving" still shows
    assertEquals("saving", label.getText());
    label.popText("saving");
    assertEquals("ready", label.getText());

    label.pushText("checking");
    label.setText("project saved");
    label.popText("checking");
    assertEquals("project saved", label.getText());
  }
}
