/*
 * Holds one study item parsed from a JSON object and derives display labels from its type,
 * category and title. fromJson fills the public fields, substituting fallbacks for missing or null
 * keys. isPdf, isVideo and isVacancy classify the item by its trimmed, lower-cased content type.
 * displayCategory prefers an explicit category passed through normalizeCategory, and otherwise
 * guesses one from the type and title. searchableText joins the fields into one lower-case string,
 * and normalizeSubject maps common subject spellings to a canonical name.
 */
package com.melsavo.app;

import java.util.Locale;

import org.json.JSONObject;

public class ContentItem {
    public String id = "";
    public String contentType = "";
    public String title = "";
    public String className = "";
    public String subject = "";
    public String category = "";
    public String chapterName = "";
    public String description = "";
    public String filePath = "";
    public String externalUrl = "";
    public String youtubeUrl = "";
    /**
     * Stays false unless the JSON carries show_on_home, because fromJson reads it with optBoolean
     * and a false default.
     */
    public boolean showOnHome = false;

    /**
     * Missing or null keys fall back to "", except title, which falls back to "Untitled".
     */
    public static ContentItem fromJson(JSONObject o) {
        ContentItem item = new ContentItem();
        item.id = optText(o, "id", "");
        item.contentType = optText(o, "content_type", "");
        item.title = optText(o, "title", "Untitled");
        item.className = optText(o, "class_name", "");
        item.subject = optText(o, "subject", "");
        // Uses "category" when it is non-blank, otherwise "content_category", and the result is
        // trimmed either way; for example {"category":" ","content_category":" Notes "} gives
        // "Notes".
        item.category = firstNonEmpty(optText(o, "category", ""), optText(o, "content_category", ""));
        // Same fallback rule as category, with "chapter_name" taking precedence over "chapter".
        item.chapterName = firstNonEmpty(optText(o, "chapter_name", ""), optText(o, "chapter", ""));
        item.description = optText(o, "description", "");
        item.filePath = optText(o, "file_path", "");
        item.externalUrl = optText(o, "external_url", "");
        item.youtubeUrl = optText(o, "youtube_url", "");
        item.showOnHome = o.optBoolean("show_on_home", false);
        return item;
    }

    /** optString alone turns a JSON null into the text "null". */
    private static String optText(JSONObject o, String key, String fallback) {
        // isNull is also true when the key is absent, so both a missing key and a JSON null return
        // the fallback.
        return o.isNull(key) ? fallback : o.optString(key, fallback);
    }

    private static String firstNonEmpty(String first, String second) {
        // A blank first value is skipped rather than returned, and a null second value becomes "",
        // so the result is never null.
        if (first != null && !first.trim().isEmpty()) return first.trim();
        return second == null ? "" : second.trim();
    }

    /**
     * Matches twelve type names after trimming and lower-casing, so a content type of " PDF " also
     * counts.
     */
    public boolean isPdf() {
        String type = normalizedType();
        return "pdf".equals(type)
                || "note".equals(type)
                || "handwritten_note".equals(type)
                || "model_paper".equals(type)
                || "question_paper".equals(type)
                || "question_bank".equals(type)
                || "previous_year_paper".equals(type)
                || "important_question".equals(type)
                || "formula_sheet".equals(type)
                || "revision_sheet".equals(type)
                || "practice_set".equals(type)
                || "worksheet".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(normalizedType());
    }

    public boolean isVacancy() {
        return "vacancy".equals(normalizedType());
    }

    /**
     * A null type becomes "", which matches none of the names checked by the type predicates or by
     * displayCategory.
     */
    private String normalizedType() {
        return contentType == null ? "" : contentType.trim().toLowerCase(Locale.ROOT);
    }

    public String displayCategory() {
        // An explicit category takes precedence over the type-based guess.
        if (category != null && !category.trim().isEmpty()) return normalizeCategory(category);

        String type = normalizedType();
        // Order matters: video is tested first, and handwritten_note is tested before the generic
        // note and pdf branch.
        if (isVideo()) return "Videos";
        if ("handwritten_note".equals(type)) return "Handwritten Notes";
        if ("note".equals(type) || "pdf".equals(type)) {
            // The title is only consulted for note and pdf types. Hindi keywords are checked
            // alongside English ones, and handwritten is tested before formula or revision, so the
            // title "Handwritten formula notes" yields Handwritten Notes.
            String source = title == null ? "" : title.toLowerCase(Locale.ROOT);
            if (source.contains("handwritten") || source.contains("हस्तलिखित")) return "Handwritten Notes";
            if (source.contains("formula") || source.contains("सूत्र") || source.contains("revision")) return "Formula / Revision Sheet";
            return "Notes";
        }
        if ("question_bank".equals(type) || "question_paper".equals(type)) return "Question Bank";
        if ("model_paper".equals(type)) return "Model Papers";
        if ("previous_year_paper".equals(type)) return "Previous Year Papers";
        if ("important_question".equals(type)) return "Important Questions";
        if ("formula_sheet".equals(type) || "revision_sheet".equals(type)) return "Formula / Revision Sheet";
        if ("practice_set".equals(type) || "worksheet".equals(type)) return "Practice Sets / Worksheets";
        // Reached by vacancy, empty and unrecognised types alike.
        return "Study Material";
    }

    public static String normalizeCategory(String value) {
        if (value == null) return "";
        String cleaned = value.trim();
        if (cleaned.isEmpty()) return "";
        // Runs of whitespace collapse to one space, so "Question   Bank" and " PYQs " both match a
        // known spelling (Question Bank, Previous Year Papers).
        String k = cleaned.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if (k.equals("video") || k.equals("videos") || k.equals("chapter videos") || k.equals("chapter-wise videos") || k.equals("chapter wise videos")) return "Videos";
        if (k.equals("handwritten") || k.equals("handwritten note") || k.equals("handwritten notes")) return "Handwritten Notes";
        if (k.equals("note") || k.equals("notes")) return "Notes";
        if (k.equals("question bank") || k.equals("question papers") || k.equals("question paper")) return "Question Bank";
        if (k.equals("model paper") || k.equals("model papers")) return "Model Papers";
        if (k.equals("previous year paper") || k.equals("previous year papers") || k.equals("pyq") || k.equals("pyqs")) return "Previous Year Papers";
        if (k.equals("important question") || k.equals("important questions")) return "Important Questions";
        if (k.equals("formula") || k.equals("formula sheet") || k.equals("revision") || k.equals("revision sheet")) return "Formula / Revision Sheet";
        if (k.equals("practice set") || k.equals("practice sets") || k.equals("worksheet") || k.equals("worksheets")) return "Practice Sets / Worksheets";
        // An unrecognised category keeps its trimmed original casing rather than the lower-cased
        // key.
        return cleaned;
    }

    public String searchableText() {
        // Includes the derived displayCategory, so an item with no stored category still yields a
        // label such as "notes". The whole string is lower-cased with Locale.ROOT.
        return (title + " " + className + " " + subject + " " + displayCategory() + " " + chapterName + " " + description + " " + contentType).toLowerCase(Locale.ROOT);
    }

    public static String normalizeSubject(String value) {
        if (value == null) return "";
        String cleaned = value.trim();
        if (cleaned.isEmpty()) return "";
        // Same cleanup as normalizeCategory: "  MATHS " becomes "Mathematics", while "Computer"
        // comes back unchanged as "Computer".
        String k = cleaned.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if ("math".equals(k) || "maths".equals(k) || "mathematics".equals(k)) return "Mathematics";
        if ("science".equals(k)) return "Science";
        if ("physics".equals(k)) return "Physics";
        if ("chemistry".equals(k)) return "Chemistry";
        if ("biology".equals(k)) return "Biology";
        if ("english".equals(k)) return "English";
        if ("hindi".equals(k)) return "Hindi";
        if ("social science".equals(k) || "social studies".equals(k) || "sst".equals(k)) return "Social Science";
        return cleaned;
    }
}
