package me.almetia.engine.screen.ui.layout;

import me.almetia.engine.screen.ui.Region;

/**
 * The declarative description of a single overlay primitive.
 * <p>
 * Coordinates are anchored/absolute, matching the
 * {@link me.almetia.engine.screen.ScreenElement} model. A compiler
 * ({@link ScreenLayoutCompiler}) maps each widget to the element list.
 */
public sealed interface ScreenWidget {

    /**
     * All widgets carry a region. LabelWidget uses only its x and y, while the other widgets pass
     * the full region on.
     */
    Region region();

    /**
     * Title strip at the top of a popup, with a close button id.
     */
    record TitleBarWidget(Region region, String title, String closeButtonId) implements ScreenWidget {}

    /**
     * Panel surface that groups related controls.
     */
    record PanelWidget(Region region) implements ScreenWidget {}

    /**
     * Typography-aware label: {@link Kind#TITLE}, {@link Kind#SECTION_HEADER}, {@link Kind#BODY}, or {@link Kind#CAPTION}.
     */
    record LabelWidget(Region region, String text, Kind kind) implements ScreenWidget {
        /**
         * Each Kind selects its own Widgets call: title, sectionHeader, label or caption.
         */
        public enum Kind {TITLE, SECTION_HEADER, BODY, CAPTION}
    }

    /**
     * Theme-styled button proposing an action by id.
     */
    record ActionWidget(Region region, String id, String label, Style style) implements ScreenWidget {
        /**
         * Each Style selects primaryAction, secondaryAction or dangerAction. The region, id and
         * label are passed unchanged.
         */
        public enum Style {PRIMARY, SECONDARY, DANGER}
    }

    /**
     * Divider for visual separation.
     */
    record DividerWidget(Region region) implements ScreenWidget {}

    /**
     * Text input field with a popup editor.
     */
    record TextInputWidget(Region region, String fieldId, String value, String placeholder, String popupTitle,
                           int maxLength) implements ScreenWidget {}

    /**
     * Color-picker cell: a filled {@code argbColor} square clickable through an unlabeled button with {@code id}; {@code selected} shows an accent ring behind it.
     */
    record SwatchWidget(Region region, String id, int argbColor, boolean selected) implements ScreenWidget {}
}
