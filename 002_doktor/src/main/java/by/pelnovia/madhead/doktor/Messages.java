package by.pelnovia.madhead.doktor;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;

/**
 * Messages.
 */
public class Messages {

  /**
   * One holder for the whole class, tied to the bundle named after Messages in this package; every
   * key below must exist there exactly as spelled.
   */
  private static final ResourceBundleHolder holder = ResourceBundleHolder.get( Messages.class );

  /**
   * @return formatted string
   */
  public static String doktor_util_render_RenderException_frontMatterInvalid(  ) {
    // This is resolved right away in the holder's default locale. Use the underscore-prefixed
    // variant when the message is stored or shown later to another user.
    return holder.format(
      "doktor.util.render.RenderException.frontMatterInvalid"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_render_RenderException_frontMatterInvalid(  ) {
    // The text is not resolved here. The Localizable keeps the holder and key and looks up the
    // bundle only when it is rendered, so one instance can be shown in whichever locale the viewer
    // uses.
    return new Localizable(
  holder,
      "doktor.util.render.RenderException.frontMatterInvalid"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_hudson_AbortException_AbortException_unknownConfluenceServer(  ) {
    return holder.format(
      "doktor.hudson.AbortException.AbortException.unknownConfluenceServer"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_hudson_AbortException_AbortException_unknownConfluenceServer(  ) {
    return new Localizable(
  holder,
      "doktor.hudson.AbortException.AbortException.unknownConfluenceServer"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_hudson_AbortException_AbortException_taskListenerRequired(  ) {
    return holder.format(
      "doktor.hudson.AbortException.AbortException.taskListenerRequired"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_hudson_AbortException_AbortException_taskListenerRequired(  ) {
    return new Localizable(
  holder,
      "doktor.hudson.AbortException.AbortException.taskListenerRequired"
    );
  }

  /**
   * @param path path
   * @param renderer renderer
   * @return formatted string
   */
  public static String doktor_util_render_DokRenderer_rendering( Object path, Object renderer ) {
    // Arguments fill the bundle placeholders by position: path is {0} and renderer is {1}.
    // Swapping them here or in the bundle text silently mislabels the output.
    return holder.format(
      "doktor.util.render.DokRenderer.rendering",
      path, renderer
    );
  }

  /**
   * @param path path
   * @param renderer renderer
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_render_DokRenderer_rendering( Object path, Object renderer ) {
    // The argument objects are held and only turned into text when the Localizable is rendered. A
    // mutable argument therefore shows its state at display time, not at creation.
    return new Localizable(
  holder,
      "doktor.util.render.DokRenderer.rendering"
    , path, renderer
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_config_ConfluenceServer_validation_name_empty(  ) {
    // The validation messages take no arguments, so the bundle text must not contain placeholders.
    // Any it did contain would show up unfilled.
    return holder.format(
      "doktor.config.ConfluenceServer.validation.name.empty"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_config_ConfluenceServer_validation_name_empty(  ) {
    return new Localizable(
  holder,
      "doktor.config.ConfluenceServer.validation.name.empty"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_util_render_RenderException_titleRequired(  ) {
    return holder.format(
      "doktor.util.render.RenderException.titleRequired"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_render_RenderException_titleRequired(  ) {
    return new Localizable(
  holder,
      "doktor.util.render.RenderException.titleRequired"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_classic_DoktorStep_displayName(  ) {
    // The classic and pipeline display names use separate keys, so each can be worded differently
    // in the bundle.
    return holder.format(
      "doktor.classic.DoktorStep.displayName"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_classic_DoktorStep_displayName(  ) {
    return new Localizable(
  holder,
      "doktor.classic.DoktorStep.displayName"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_config_ConfluenceServer_validation_space_empty(  ) {
    return holder.format(
      "doktor.config.ConfluenceServer.validation.space.empty"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_config_ConfluenceServer_validation_space_empty(  ) {
    return new Localizable(
  holder,
      "doktor.config.ConfluenceServer.validation.space.empty"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_pipeline_DoktorStep_displayName(  ) {
    return holder.format(
      "doktor.pipeline.DoktorStep.displayName"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_pipeline_DoktorStep_displayName(  ) {
    return new Localizable(
  holder,
      "doktor.pipeline.DoktorStep.displayName"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_hudson_AbortException_AbortException_unknownCredentials(  ) {
    return holder.format(
      "doktor.hudson.AbortException.AbortException.unknownCredentials"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_hudson_AbortException_AbortException_unknownCredentials(  ) {
    return new Localizable(
  holder,
      "doktor.hudson.AbortException.AbortException.unknownCredentials"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_config_ConfluenceServer_validation_url_empty(  ) {
    return holder.format(
      "doktor.config.ConfluenceServer.validation.url.empty"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_config_ConfluenceServer_validation_url_empty(  ) {
    return new Localizable(
  holder,
      "doktor.config.ConfluenceServer.validation.url.empty"
    );
  }

  /**
   * @param path path
   * @param renderer renderer
   * @return formatted string
   */
  public static String doktor_util_diagnose_renderError( Object path, Object renderer ) {
    // Uses the same argument order as the rendering message, path then renderer, so a bundle entry
    // can reuse the same placeholder layout.
    return holder.format(
      "doktor.util.diagnose.renderError",
      path, renderer
    );
  }

  /**
   * @param path path
   * @param renderer renderer
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_diagnose_renderError( Object path, Object renderer ) {
    return new Localizable(
  holder,
      "doktor.util.diagnose.renderError"
    , path, renderer
    );
  }

  /**
   * @param title title
   * @param space space
   * @return formatted string
   */
  public static String doktor_util_diagnose_confluenceError( Object title, Object space ) {
    // Here title is {0} and space is {1}. Callers pass the page title first, then the space.
    return holder.format(
      "doktor.util.diagnose.confluenceError",
      title, space
    );
  }

  /**
   * @param title title
   * @param space space
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_diagnose_confluenceError( Object title, Object space ) {
    return new Localizable(
  holder,
      "doktor.util.diagnose.confluenceError"
    , title, space
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_config_ConfluenceServers_validation_name_dublicate(  ) {
    // The key spelling is part of the lookup. Renaming it here without changing the bundle entry
    // breaks the message.
    return holder.format(
      "doktor.config.ConfluenceServers.validation.name.dublicate"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_config_ConfluenceServers_validation_name_dublicate(  ) {
    return new Localizable(
  holder,
      "doktor.config.ConfluenceServers.validation.name.dublicate"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_hudson_AbortException_AbortException_workspaceRequired(  ) {
    return holder.format(
      "doktor.hudson.AbortException.AbortException.workspaceRequired"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_hudson_AbortException_AbortException_workspaceRequired(  ) {
    return new Localizable(
  holder,
      "doktor.hudson.AbortException.AbortException.workspaceRequired"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_util_render_RenderException_frontMatterRequired(  ) {
    return holder.format(
      "doktor.util.render.RenderException.frontMatterRequired"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_render_RenderException_frontMatterRequired(  ) {
    return new Localizable(
  holder,
      "doktor.util.render.RenderException.frontMatterRequired"
    );
  }
}
