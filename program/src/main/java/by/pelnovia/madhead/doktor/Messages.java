/*
 * Turns fixed message keys into user-facing text through one shared resource bundle holder. Each
 * key has two static accessors. The plain-named one formats at once and returns a String, and the
 * underscore-prefixed one returns a Localizable that keeps the holder, key and arguments and
 * formats only when its text is requested. Arguments fill the message's numbered placeholders in
 * the order they are passed. The holder is the only state, so the accessors may be called in any
 * order. Two key families coexist, one under doktor.util, doktor.config and
 * doktor.hudson.AbortException.AbortException, the other under doktor.render, doktor.confluence
 * and doktor.hudson.AbortException, each reading its own bundle entries.
 */
package by.pelnovia.madhead.doktor;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;

/**
 * Messages.
 */
public class Messages {

  /**
   * Created once, at class initialisation. Because the holder is keyed by this class, the bundle
   * is found by the class's own name and package, with locale variants alongside it. Every
   * accessor in the class reads through this single holder.
   */
  private static final ResourceBundleHolder holder = ResourceBundleHolder.get( Messages.class );

  /**
   * @return formatted string
   */
  public static String doktor_util_render_RenderException_frontMatterInvalid(  ) {
    // The text is fixed at call time in whatever locale the library selects then. A caller that
    // stores the returned String keeps that wording even if the locale later changes.
    return holder.format(
      "doktor.util.render.RenderException.frontMatterInvalid"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_util_render_RenderException_frontMatterInvalid(  ) {
    // Only the holder and key are captured here, not the text. Calling toString on the result
    // formats it later, and toString with a Locale lets each reader get their own language from
    // the same object.
    return new Localizable(
  holder,
      "doktor.util.render.RenderException.frontMatterInvalid"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_hudson_AbortException_AbortException_unknownConfluenceServer(  ) {
    // The key repeats the AbortException segment and so differs from
    // doktor.hudson.AbortException.unknownConfluenceServer further down. The two accessors read
    // separate entries, so changing one entry's text leaves the other's output unchanged.
    return holder.format(
      "doktor.hudson.AbortException.AbortException.unknownConfluenceServer"
    );
  }

  /**
   * @return {@link Localizable} supporting lazy, deferred, and localized formatting
   */
  public static Localizable _doktor_hudson_AbortException_AbortException_unknownConfluenceServer(  ) {
    // Deferred twin of the accessor above; it reads the same key, so both always produce the same
    // wording for a given locale.
    return new Localizable(
  holder,
      "doktor.hudson.AbortException.AbortException.unknownConfluenceServer"
    );
  }

  /**
   * @return formatted string
   */
  public static String doktor_hudson_AbortException_AbortException_taskListenerRequired(  ) {
    // Takes no arguments, so the message cannot name which listener or build was involved. Any
    // such detail would need a placeholder in the entry and a new parameter here.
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
    // Placeholders are numbered from zero in argument order. For example, path docs/index.md and
    // renderer Markdown give {0} = docs/index.md and {1} = Markdown. The parameters are declared
    // as Object, so any value is accepted and rendered by MessageFormat, which formats numbers and
    // dates according to the locale.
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
    // The arguments are trailing varargs, which Java packs into an array; this is the same shape
    // the explicit new Object[] form later in the class builds by hand.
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
    // Part of the doktor.config family and takes no arguments, so the text cannot name the
    // offending entry. The same applies to the space and url variants.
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
    // A separate entry exists under doktor.render.RenderException.titleRequired. Each accessor
    // reads only its own key, so the two texts can drift apart if only one entry is edited.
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
    // The classic and pipeline display names use different keys, so the two may show different
    // labels even though their accessors have the same shape.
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
    // Takes no arguments, like the name and url checks next to it, so the wording must stand on
    // its own.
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
    // Pipeline counterpart of the classic display-name key above; editing one entry does not
    // affect the other.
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
    // Differs from doktor.hudson.AbortException.unknownCredentials, which is read by a separate
    // accessor further down.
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
    // Takes no arguments, so the message cannot include the rejected value.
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
    // Shares its parameter order with the rendering message: {0} is the path and {1} is the
    // renderer. Keeping that order lets both entries use the same placeholder layout.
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
    // For example, title Home and space DOC give {0} = Home and {1} = DOC. Swapping the arguments
    // at the call site swaps them in the text without any error.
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
    // The key is spelled exactly as written here. The accessor name mirrors the key, so renaming
    // one without the other breaks the lookup.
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
    // Part of the doubled-segment AbortException family; the shorter
    // doktor.hudson.AbortException.workspaceRequired key is separate.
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
    // Differs from doktor.render.RenderException.frontMatterRequired further down; each accessor
    // resolves only its own entry.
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

    /**
     * From here on, arguments are packed into an explicit Object array. arg1 maps to {0}, arg2 to
     * {1} and arg3 to {2}. For example, the values a, b and c become {0} = a, {1} = b and {2} = c.
     */
    public static String doktor_confluence_upload_resolvingParent(Object arg1, Object arg2, Object arg3) {
        return holder.format("doktor.confluence.upload.resolvingParent", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_resolvingParent(Object arg1, Object arg2, Object arg3) {
        // The array is created on each call and handed to the Localizable together with the key;
        // its text is produced later, when toString is called.
        return new Localizable(holder, "doktor.confluence.upload.resolvingParent", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_hudson_AbortException_unknownCredentials() {
        // An empty array behaves the same as passing no varargs, so the entry's placeholders, if
        // any, have nothing to fill them.
        return holder.format("doktor.hudson.AbortException.unknownCredentials", new Object[]{  });
    }

    public static Localizable _doktor_hudson_AbortException_unknownCredentials() {
        return new Localizable(holder, "doktor.hudson.AbortException.unknownCredentials", new Object[]{  });
    }

    public static String doktor_render_RenderException_frontMatterRequired() {
        // Zero arguments, like its doktor.util.render counterpart; only the key prefix differs.
        return holder.format("doktor.render.RenderException.frontMatterRequired", new Object[]{  });
    }

    public static Localizable _doktor_render_RenderException_frontMatterRequired() {
        return new Localizable(holder, "doktor.render.RenderException.frontMatterRequired", new Object[]{  });
    }

    public static String doktor_confluence_upload_cannotResolveParent(Object arg1, Object arg2) {
        // Two arguments fill {0} and {1}. MessageFormat ignores any extra argument the entry does
        // not reference.
        return holder.format("doktor.confluence.upload.cannotResolveParent", new Object[]{ arg1, arg2 });
    }

    public static Localizable _doktor_confluence_upload_cannotResolveParent(Object arg1, Object arg2) {
        return new Localizable(holder, "doktor.confluence.upload.cannotResolveParent", new Object[]{ arg1, arg2 });
    }

    public static String doktor_confluence_upload_createdNewTopLevelPage(Object arg1, Object arg2, Object arg3) {
        // Three arguments fill {0} to {2}. A placeholder numbered beyond the array is written out
        // literally as {n} rather than raising an error.
        return holder.format("doktor.confluence.upload.createdNewTopLevelPage", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_createdNewTopLevelPage(Object arg1, Object arg2, Object arg3) {
        return new Localizable(holder, "doktor.confluence.upload.createdNewTopLevelPage", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_confluence_upload_deletingExistingPage(Object arg1, Object arg2, Object arg3) {
        return holder.format("doktor.confluence.upload.deletingExistingPage", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_deletingExistingPage(Object arg1, Object arg2, Object arg3) {
        return new Localizable(holder, "doktor.confluence.upload.deletingExistingPage", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_confluence_upload_uploadingAttachmnetsError(Object arg1, Object arg2, Object arg3) {
        // The key is spelled Attachmnets exactly as written, and the accessor name matches it;
        // both must change together or the bundle lookup will miss.
        return holder.format("doktor.confluence.upload.uploadingAttachmnetsError", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_uploadingAttachmnetsError(Object arg1, Object arg2, Object arg3) {
        return new Localizable(holder, "doktor.confluence.upload.uploadingAttachmnetsError", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_confluence_upload_addingLabels(Object arg1, Object arg2, Object arg3, Object arg4) {
        // Four arguments fill {0} to {3}. For example, the values p, s, l and n produce {0} = p,
        // {1} = s, {2} = l and {3} = n, in that order.
        return holder.format("doktor.confluence.upload.addingLabels", new Object[]{ arg1, arg2, arg3, arg4 });
    }

    public static Localizable _doktor_confluence_upload_addingLabels(Object arg1, Object arg2, Object arg3, Object arg4) {
        return new Localizable(holder, "doktor.confluence.upload.addingLabels", new Object[]{ arg1, arg2, arg3, arg4 });
    }

    public static String doktor_render_RenderException_frontMatterInvalid() {
        // No arguments. This accessor reads the doktor.render entry, not the doktor.util.render
        // one read near the top of the class.
        return holder.format("doktor.render.RenderException.frontMatterInvalid", new Object[]{  });
    }

    public static Localizable _doktor_render_RenderException_frontMatterInvalid() {
        return new Localizable(holder, "doktor.render.RenderException.frontMatterInvalid", new Object[]{  });
    }

    public static String doktor_confluence_upload_createdNewChildPage(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        // The largest argument list in the class: five values fill {0} to {4}. Reordering
        // parameters here shifts every placeholder in the entry.
        return holder.format("doktor.confluence.upload.createdNewChildPage", new Object[]{ arg1, arg2, arg3, arg4, arg5 });
    }

    public static Localizable _doktor_confluence_upload_createdNewChildPage(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return new Localizable(holder, "doktor.confluence.upload.createdNewChildPage", new Object[]{ arg1, arg2, arg3, arg4, arg5 });
    }

    public static String doktor_hudson_AbortException_taskListenerRequired() {
        // No arguments. It reads the shorter doktor.hudson.AbortException.taskListenerRequired
        // key, not the doubled-segment one.
        return holder.format("doktor.hudson.AbortException.taskListenerRequired", new Object[]{  });
    }

    public static Localizable _doktor_hudson_AbortException_taskListenerRequired() {
        return new Localizable(holder, "doktor.hudson.AbortException.taskListenerRequired", new Object[]{  });
    }

    public static String doktor_confluence_upload_uploadingAttachmnets(Object arg1, Object arg2, Object arg3) {
        // Shares the Attachmnets spelling with the error variant above, so both keys must stay
        // spelled alike in the bundle.
        return holder.format("doktor.confluence.upload.uploadingAttachmnets", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_uploadingAttachmnets(Object arg1, Object arg2, Object arg3) {
        return new Localizable(holder, "doktor.confluence.upload.uploadingAttachmnets", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_render_DokRenderer_imageFailed(Object arg1) {
        // A single argument fills {0}; any further placeholders in the entry appear literally.
        return holder.format("doktor.render.DokRenderer.imageFailed", new Object[]{ arg1 });
    }

    public static Localizable _doktor_render_DokRenderer_imageFailed(Object arg1) {
        return new Localizable(holder, "doktor.render.DokRenderer.imageFailed", new Object[]{ arg1 });
    }

    public static String doktor_confluence_upload_creatingNewTopLevelPage(Object arg1, Object arg2) {
        // Two arguments, {0} and {1}. The child-page variant takes four and a different key, so
        // the two cannot share an entry.
        return holder.format("doktor.confluence.upload.creatingNewTopLevelPage", new Object[]{ arg1, arg2 });
    }

    public static Localizable _doktor_confluence_upload_creatingNewTopLevelPage(Object arg1, Object arg2) {
        return new Localizable(holder, "doktor.confluence.upload.creatingNewTopLevelPage", new Object[]{ arg1, arg2 });
    }

    public static String doktor_render_RenderException_titleRequired() {
        // No arguments. This is the doktor.render counterpart of the titleRequired key read near
        // the top of the class.
        return holder.format("doktor.render.RenderException.titleRequired", new Object[]{  });
    }

    public static Localizable _doktor_render_RenderException_titleRequired() {
        return new Localizable(holder, "doktor.render.RenderException.titleRequired", new Object[]{  });
    }

    public static String doktor_confluence_upload_checkingExistence(Object arg1, Object arg2) {
        // Two arguments fill {0} and {1}, bound in call order.
        return holder.format("doktor.confluence.upload.checkingExistence", new Object[]{ arg1, arg2 });
    }

    public static Localizable _doktor_confluence_upload_checkingExistence(Object arg1, Object arg2) {
        return new Localizable(holder, "doktor.confluence.upload.checkingExistence", new Object[]{ arg1, arg2 });
    }

    public static String doktor_confluence_upload_resolvedParent(Object arg1, Object arg2, Object arg3) {
        // Three arguments fill {0} to {2}. It pairs with resolvingParent, which also takes three,
        // so both entries can place values in matching positions.
        return holder.format("doktor.confluence.upload.resolvedParent", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_resolvedParent(Object arg1, Object arg2, Object arg3) {
        return new Localizable(holder, "doktor.confluence.upload.resolvedParent", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_hudson_AbortException_unknownConfluenceServer() {
        // Reads the shorter key, distinct from the doubled-segment unknownConfluenceServer entry
        // near the top of the class.
        return holder.format("doktor.hudson.AbortException.unknownConfluenceServer", new Object[]{  });
    }

    public static Localizable _doktor_hudson_AbortException_unknownConfluenceServer() {
        return new Localizable(holder, "doktor.hudson.AbortException.unknownConfluenceServer", new Object[]{  });
    }

    public static String doktor_hudson_AbortException_workspaceRequired() {
        // Reads the shorter key, distinct from the doubled-segment workspaceRequired entry above.
        return holder.format("doktor.hudson.AbortException.workspaceRequired", new Object[]{  });
    }

    public static Localizable _doktor_hudson_AbortException_workspaceRequired() {
        return new Localizable(holder, "doktor.hudson.AbortException.workspaceRequired", new Object[]{  });
    }

    public static String doktor_confluence_upload_addingLabelsError(Object arg1, Object arg2, Object arg3) {
        // Three arguments fill {0} to {2}, one fewer than the addingLabels message it accompanies.
        return holder.format("doktor.confluence.upload.addingLabelsError", new Object[]{ arg1, arg2, arg3 });
    }

    public static Localizable _doktor_confluence_upload_addingLabelsError(Object arg1, Object arg2, Object arg3) {
        return new Localizable(holder, "doktor.confluence.upload.addingLabelsError", new Object[]{ arg1, arg2, arg3 });
    }

    public static String doktor_confluence_upload_creatingNewChildPage(Object arg1, Object arg2, Object arg3, Object arg4) {
        // Four arguments fill {0} to {3}, one fewer than the createdNewChildPage message it
        // accompanies.
        return holder.format("doktor.confluence.upload.creatingNewChildPage", new Object[]{ arg1, arg2, arg3, arg4 });
    }

    public static Localizable _doktor_confluence_upload_creatingNewChildPage(Object arg1, Object arg2, Object arg3, Object arg4) {
        return new Localizable(holder, "doktor.confluence.upload.creatingNewChildPage", new Object[]{ arg1, arg2, arg3, arg4 });
    }

    public static String doktor_render_DokRenderer_rendering(Object arg1, Object arg2) {
        // Has the same shape as the doktor.util.render rendering accessor but reads the
        // doktor.render entry. For example, path a.md and renderer R give {0} = a.md and {1} = R.
        return holder.format("doktor.render.DokRenderer.rendering", new Object[]{ arg1, arg2 });
    }

    public static Localizable _doktor_render_DokRenderer_rendering(Object arg1, Object arg2) {
        // Deferred twin of the accessor above. The key and arguments are held until toString is
        // called, which picks the locale at that moment.
        return new Localizable(holder, "doktor.render.DokRenderer.rendering", new Object[]{ arg1, arg2 });
    }
}
