/*
 * Pins ContentItem's JSON reading and text normalization. Fixtures are written as short JSON
 * literals with unquoted keys and single-quoted strings, which org.json's parser accepts. The
 * tests check field defaults, JSON nulls, case- and space-insensitive type checks, the fallback
 * order of displayCategory, synonym maps for categories and subjects, and the searchable text.
 */
package com.melsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ContentItemTest {
    /**
     * A malformed fixture throws here, which fails the test rather than producing a partial item.
     */
    private static ContentItem item(String json) throws Exception { return ContentItem.fromJson(new JSONObject(json)); }

    @Test public void fromJsonReadsFieldsAndDefaults() throws Exception {
        // The category is blank, so the trimmed content_category "Notes" is used. The empty
        // chapter_name likewise falls back to chapter "Ch 1".
        ContentItem full = item("{id:'7', content_type:'pdf', title:'Algebra', class_name:'10', subject:'Maths', category:'  ', content_category:' Notes ',"
                + " chapter_name:'', chapter:'Ch 1', description:'d', file_path:'f', external_url:'e', youtube_url:'y', show_on_home:true}");
        // Joining all twelve fields with "|" checks them in one assertion, and String.valueOf
        // turns showOnHome into "true".
        assertEquals("7|pdf|Algebra|10|Maths|Notes|Ch 1|d|f|e|y|true", String.join("|", full.id, full.contentType, full.title, full.className, full.subject,
                full.category, full.chapterName, full.description, full.filePath, full.externalUrl, full.youtubeUrl, String.valueOf(full.showOnHome)));
        // A non-empty chapter_name ("A") wins over chapter ("B"), and a missing title becomes
        // "Untitled".
        ContentItem empty = item("{category:' Videos ', chapter_name:'A', chapter:'B'}");
        assertEquals("Untitled", empty.title);
        // The concatenation equals "" only when each of the six missing fields defaults to an
        // empty string.
        assertEquals("", empty.id + empty.contentType + empty.subject + empty.description + empty.filePath + empty.youtubeUrl);
        assertEquals("Videos", empty.category);
        assertEquals("A", empty.chapterName);
        assertFalse(empty.showOnHome);
        // An explicit JSON null must act like a missing key, not become text. Here the title
        // becomes Untitled, the chapter falls back to B, and the category comes from the content
        // type.
        ContentItem nulls = item("{content_type:'video', title:null, category:null, content_category:null, chapter_name:null, chapter:'B'}");
        assertEquals("Untitled|Videos|B", nulls.title + "|" + nulls.displayCategory() + "|" + nulls.chapterName);
    }

    @Test public void typeChecksIgnoreCaseAndSpaces() throws Exception {
        // Type checks trim spaces and ignore case. A question bank counts as a PDF, and a missing
        // type is no type at all.
        assertTrue(item("{content_type:' Question_Bank '}").isPdf());
        assertTrue(item("{content_type:'VIDEO '}").isVideo());
        assertTrue(item("{content_type:' Vacancy'}").isVacancy());
        assertFalse(item("{content_type:'video'}").isPdf());
        assertFalse(item("{}").isVideo());
    }

    @Test public void displayCategoryPrefersCategoryThenTypeThenTitle() throws Exception {
        // Order: a normalized explicit category first (PYQ maps to Previous Year Papers); else the
        // content type, so model_paper wins over a "Formula" title. Only note and pdf types look
        // at title keywords, in English or Hindi, before the plain "Notes". An unknown type gives
        // "Study Material".
        assertEquals("Previous Year Papers", item("{category:'PYQ', content_type:'video'}").displayCategory());
        assertEquals("Videos", item("{content_type:'Video'}").displayCategory());
        assertEquals("Model Papers", item("{content_type:'model_paper', title:'Formula'}").displayCategory());
        assertEquals("Handwritten Notes", item("{content_type:'note', title:'Handwritten formula'}").displayCategory());
        assertEquals("Handwritten Notes", item("{content_type:'pdf', title:'हस्तलिखित'}").displayCategory());
        assertEquals("Formula / Revision Sheet", item("{content_type:'pdf', title:'गणित सूत्र'}").displayCategory());
        assertEquals("Notes", item("{content_type:'pdf', title:'Algebra'}").displayCategory());
        assertEquals("Study Material", item("{content_type:'other'}").displayCategory());
    }

    @Test public void normalizeCategoryMapsSynonyms() {
        // Runs of spaces collapse and case is ignored when matching synonyms. Unknown text is only
        // trimmed, keeping its case, and null gives an empty string.
        assertEquals("Videos", ContentItem.normalizeCategory(" Chapter   wise VIDEOS "));
        assertEquals("Question Bank", ContentItem.normalizeCategory("question papers"));
        assertEquals("My Stuff", ContentItem.normalizeCategory("  My Stuff "));
        assertEquals("", ContentItem.normalizeCategory(null));
    }

    @Test public void normalizeSubjectMapsSynonyms() {
        assertEquals("Mathematics", ContentItem.normalizeSubject("MATHS"));
        assertEquals("Social Science", ContentItem.normalizeSubject(" social   studies "));
        // Civics stays its own subject and is not folded into Social Science.
        assertEquals("Civics", ContentItem.normalizeSubject(" Civics "));
        assertEquals("", ContentItem.normalizeSubject(null));
    }

    @Test public void searchableTextJoinsFieldsLowercased() throws Exception {
        // Fields are lowercased and joined by single spaces, in the order title, class, subject,
        // chapter, description and type.
        assertEquals("algebra 10 maths notes ch 1 intro pdf",
                item("{title:'Algebra', class_name:'10', subject:'Maths', chapter:'Ch 1', description:'Intro', content_type:'PDF'}").searchableText());
    }
}
