// Stand-in for LDLib's editor configurator widget.
package com.lowdragmc.lowdraglib.gui.editor.configurator;

import com.lowdragmc.lowdraglib.gui.widget.Widget;

public class Configurator extends Widget {}
