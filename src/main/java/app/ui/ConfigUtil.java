/*
 * Helpers for handlers that read a JSON request and fill a JSON reply. The check methods share one
 * pattern: when something is missing they write an error entry, with an optional detail, into the
 * output and return true, so the caller is expected to stop and send the reply as it stands. The
 * lookup methods turn names given in the request into the project's groups, pages and models.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Shared steps of the requests the export and upload services answer: lookups, checks and error replies. */
final class ConfigUtil {

    private static final String ERROR = "";
    private static final String DETAIL = "";
    private static final String GROUP = "";
    private static final String PAGE = "";
    private static final String PAGES = "";
    private static final String MODELS = "";

    private ConfigUtil() {
    }

    static void reportError(Map<String, String> params, JsonNode output, Object detail, String message) {
        // A null message is stored as empty text; the detail entry is written only when a detail
        // is given, as its toString.
        output.put(ERROR, (Object) (message == null ? "" : message));
        if (detail != null) {
            output.put(DETAIL, (Object) detail.toString());
        }
    }

    static void reportUnknown(Map<String, String> params, JsonNode output, String action) {
        reportError(params, output, action, "");
    }

    static boolean isBlocked(Project context, Map<String, String> params, JsonNode output) {
        // A missing project and an unlicensed one get the same error reply.
        if (context == null || !Project.isLicensed(context)) {
            reportError(params, output, null, "");
            return true;
        }
        return false;
    }

    static boolean isBlocked(Map<String, String> params, JsonNode output, DocumentModel document) {
        return rejectDocument(params, output, document, "");
    }

    static boolean tryHandle(Project context, Map<String, String> params, JsonNode output) {
        return isBlocked(context, params, output);
    }

    static boolean rejectDocument(Map<String, String> params, JsonNode output, DocumentModel document, String message) {
        if (document == null) {
            reportError(params, output, null, message);
            return true;
        }
        return false;
    }

    static boolean rejectPage(Map<String, String> params, JsonNode output, Page page, String message) {
        if (page == null) {
            reportError(params, output, null, message);
            return true;
        }
        return false;
    }

    static void storeValue(Map<String, String> values, JsonNode output, String action) {
        // A missing key still writes an entry, with empty text, so the reply always carries the
        // field.
        output.put(action, (Object) (values.containsKey(action) ? values.get(action) : ""));
    }

    static Category3 findOwner(Project context, JsonNode request) {
        return Destinations.findGroup(context, request.getString(GROUP, ""));
    }

    static Category3 resolveGroup(Project context, JsonNode request) {
        return findOwner(context, request);
    }

    static Page findPage(Project context, JsonNode request) {
        return Destinations.findPage(context, request.getString(PAGE, ""));
    }

    static Page resolvePage(Project context, JsonNode request, Page fallback) {
        // A page name that matches no page gives the fallback just as an absent key does.
        Page page = request.containsKey(PAGE) ? findPage(context, request) : null;
        return page != null ? page : fallback;
    }

    static List<Page> collectItems(Project context, JsonNode request) {
        // Without a page list in the request every page of the event bus is returned, in its
        // order; with one, pages whose name is not listed are dropped, so an empty list returns
        // none.
        List<Page> pages = new ArrayList<>(context.getEventBus().getPages());
        if (request.containsKey(PAGES)) {
            List<String> wanted = request.getStringList(PAGES);
            pages.removeIf(page -> !wanted.contains(page.getName()));
        }
        return pages;
    }

    static Collection<Category3> listItems(Project context, JsonNode params) {
        List<Category3> models = new ArrayList<>();
        // Unlike collectItems, an absent model list yields an empty result; matches keep the
        // index's order, and each model is added at most once however often its name is listed.
        if (params.containsKey(MODELS)) {
            List<String> wanted = params.getStringList(MODELS);
            for (Category3 model : context.getDocumentIndex().getAllNodes()) {
                if (wanted.contains(model.getName())) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    static String getLongName(Page page) {
        return page.getPath();
    }

    static String getShortName(Page page) {
        return page.getName();
    }

    /**
     * These text helpers turn a null argument into empty text instead of failing.
     */
    static String labelOf(Item2 item) {
        return item == null ? "" : item.getLabel();
    }

    static String labelOf(TreeNode3 node) {
        return node == null ? "" : node.getKey();
    }

    static String answerText(Answer answer) {
        return answer == null ? "" : answer.getText();
    }

    static String stateText(SelectionState2 state) {
        return state == null ? "" : state.toString();
    }
}
