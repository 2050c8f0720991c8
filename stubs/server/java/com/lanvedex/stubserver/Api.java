/*
 * Stands in for the remote audiobook API's logic: the route table, the made-up catalogue and the per-run state
 * (sessions, libraries, wishlists, current listens, ratings, reviews, votes, bookmarks, follows, book lists, promotions).
 */
package com.lanvedex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Loads a made-up audiobook catalogue and its members from one JSON object, keeps all per-run
 * state in memory, and answers requests through a table of path routes. call and audioAllowed are
 * synchronized on the instance, so requests going through them never change the shared lists and
 * maps at the same time. Every URL it hands out starts with whatever the base supplier returns at
 * that moment.
 */
final class Api {

    /**
     * rule decides membership in inCategory: null means books whose genres hold this id,
     * "comingSoon" and "free" test those flags, and any other value means recent, available books.
     */
    static final class Genre { int id; String name, color = "#5B7083", text = "", rule; }
    static final class Series { int id; String title; }
    /**
     * family groups the editions of one work, alt is the id of the other abridgement (0 for none),
     * series is 0 for no series, and published is an ISO date kept as text, so string order is
     * date order. numRatings, rating and narratorRating are seed figures that rating() blends with
     * members' own ratings.
     */
    static final class B {
        int id, series, pos, duration, numRatings, numSaved, family, alt;
        String title, author, narrator, published, color, description, language = "English";
        double rating, narratorRating;
        boolean free, abridged, comingSoon;
        int[] genres = {};
        String[] tags = {};
    }
    /**
     * library, saved and listening keep insertion order, which the routes reverse to show the
     * newest first. listening maps a book id to seconds played, ratings maps a book id to {book
     * rating, narrator rating}, and follows holds whatever id the follow request sent, not only
     * customer ids.
     */
    static final class U {
        String customerId, email, password, firstName, displayName, memberTier, accountStatus, privacy = "public";
        int credits, imageVersion;
        LinkedHashSet<Integer> library = new LinkedHashSet<>(), saved = new LinkedHashSet<>();
        LinkedHashMap<Integer, Integer> listening = new LinkedHashMap<>();
        LinkedHashSet<String> follows = new LinkedHashSet<>(), recCategories = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        List<Note> notifications = new ArrayList<>();
        List<JsonObject> messages = new ArrayList<>();
        Map<Integer, int[]> ratings = new HashMap<>();
        Map<Integer, Integer> famRatings = new HashMap<>();
        Set<Integer> requested = new LinkedHashSet<>(), claimed = new LinkedHashSet<>(), downloaded = new LinkedHashSet<>();
        Set<Integer> readNotes = new LinkedHashSet<>();
    }
    /**
     * votes holds customer ids, so a member's vote counts once however often it is sent.
     */
    static final class Review {
        String reviewId, customerId, title = "", review = "", date;
        int bookId;
        double rating, narratorRating;
        boolean anon;
        LinkedHashSet<String> votes = new LinkedHashSet<>();
    }
    /**
     * books keeps the owner's chosen order; likes holds customer ids, so each member likes a list
     * at most once.
     */
    static final class BookList { int id; String owner, name, description = "", created; List<Integer> books = new ArrayList<>(); LinkedHashSet<String> likes = new LinkedHashSet<>(); }
    /**
     * A null tier lets any member claim the promotion in promoChoice; books lists the ids a claim
     * may choose from.
     */
    static final class Promo { int promotionId, bookLimit, minLimit; String promotionName, promotionType, tier; int[] books = {}; }
    static final class Note { int messageId; String message, deeplink, followerName, profileId; }
    static final class Mark { int id, bookId, seconds; String comment; boolean isPublic, anon; String created; }

    /** One request: path, parameters (query + body), login token; id is the path after the route. */
    static final class Req {
        /**
         * id and user are filled by call before the route runs; setToken is filled only by signIn,
         * and a non-null messages list is copied into the envelope as "messages".
         */
        final String path, token;
        final Map<String, List<String>> params;
        String id = "", setToken;
        U user;
        List<JsonObject> messages;

        Req(String path, Map<String, List<String>> params, String token) { this.path = path; this.params = params; this.token = token; }

        /**
         * Tries the keys in order and returns the first value of the first key present, or null;
         * p("email", "emailAddress") reads emailAddress only when email is absent.
         */
        String p(String... keys) {
            for (String k : keys) if (params.containsKey(k)) return params.get(k).get(0);
            return null;
        }

        /**
         * Missing, empty or non-numeric values give def, and surrounding spaces are trimmed, so "
         * 20 " reads as 20 and "abc" as def.
         */
        int i(int def, String... keys) {
            try { String v = p(keys); return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
        }

        /**
         * Only "1" or "true" in any case count as set; a missing key or any other text is false.
         */
        boolean flag(String key) { String v = p(key); return "1".equals(v) || "true".equalsIgnoreCase(v); }

        /** The id after the route, else the named parameter. */
        String idOr(String... keys) { return id.isEmpty() ? p(keys) : id; }
    }

    /**
     * Thrown from any route or helper to end the request; call catches it and answers with the
     * failure envelope carrying its message, while other exceptions pass through call uncaught.
     */
    static final class Fail extends RuntimeException { Fail(String m) { super(m); } }
    interface Route { Object run(Req r); }

    /**
     * HTML escaping is off, so characters such as <, >, & and apostrophes reach the JSON as they
     * are.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String LOGIN = "Token missing or expired: please log in.";
    private static final String NO_BOOKS = "Sorry, no books were found.";
    /**
     * Called each time a URL is built rather than once, so a base address that changes after
     * construction still shows up in every link.
     */
    private final Supplier<String> base;
    private final List<Genre> genres, specials;
    private final Map<Integer, Series> series = new LinkedHashMap<>();
    private final Map<Integer, B> books = new LinkedHashMap<>();
    private final List<U> users;
    private final List<Review> reviews;
    private final List<BookList> lists;
    private final List<Promo> promos;
    private final Map<String, U> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * seq is one counter shared by session tokens, review ids, bookmark ids and book-list ids, so
     * the first value handed out is 1001 and no two of them repeat within a run; events counts
     * log/appevent calls.
     */
    private int seq = 1000, events;

    Api(JsonObject d, Supplier<String> base) {
        // Each of the eight keys must be present: Gson gives null for a missing element, which
        // leaves that list null and makes the series and books loops throw. The routes are
        // registered last, once every collection they read exists.
        this.base = base;
        genres = load(d, "genres", new TypeToken<List<Genre>>() {});
        specials = load(d, "specials", new TypeToken<List<Genre>>() {});
        for (Series s : load(d, "series", new TypeToken<List<Series>>() {})) series.put(s.id, s);
        for (B b : load(d, "books", new TypeToken<List<B>>() {})) books.put(b.id, b);
        users = load(d, "users", new TypeToken<List<U>>() {});
        reviews = load(d, "reviews", new TypeToken<List<Review>>() {});
        lists = load(d, "bookLists", new TypeToken<List<BookList>>() {});
        promos = load(d, "promotions", new TypeToken<List<Promo>>() {});
        routes();
    }

    /**
     * Gson builds List targets as ArrayList, which is what lets signup and booklist/create add to
     * users and lists later.
     */
    private static <T> T load(JsonObject d, String key, TypeToken<T> t) { return GSON.fromJson(d.get(key), t.getType()); }

    /**
     * The shape of every error reply: {"status": "failure", "data": {"message": ...}}.
     */
    static JsonObject failure(String message) {
        JsonObject o = new JsonObject(), data = new JsonObject();
        o.addProperty("status", "failure");
        data.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** The envelope for the longest route that prefixes the path, or null when none does. */
    synchronized JsonObject call(Req r) {
        // Tries the whole path first and then ever shorter prefixes, so "booklist/category/12"
        // misses on three segments, matches "booklist/category" on two and sets id to "12". Lookup
        // is case-insensitive because route keys are stored in lower case, while id keeps its
        // case. An unknown token leaves user null rather than failing, so each route decides
        // whether a login is needed.
        String[] seg = r.path.split("/");
        for (int n = seg.length; n > 0; n--) {
            Route h = routes.get(String.join("/", Arrays.copyOf(seg, n)).toLowerCase(Locale.ROOT));
            if (h == null) continue;
            r.id = String.join("/", Arrays.copyOfRange(seg, n, seg.length));
            r.user = r.token == null ? null : sessions.get(r.token);
            try {
                Object data = h.run(r);
                JsonObject o = new JsonObject();
                o.addProperty("status", "success");
                // A route returning null gives a success envelope with no data field, as
                // getcustombookmarks does when there are no bookmarks.
                if (data != null) o.add("data", GSON.toJsonTree(data));
                if (r.messages != null) o.add("messages", GSON.toJsonTree(r.messages));
                return o;
            } catch (Fail f) {
                return failure(f.getMessage());
            }
        }
        // null tells the caller that no route prefix matched at all.
        return null;
    }

    /** 200 for a sample or a book the token's user may play, 403 otherwise, 404 for no such book. */
    synchronized int audioAllowed(Req r) {
        // Everything from the first dot is cut, so "audio/12_sample.wav" becomes "12_sample", book
        // 12, and any query after ".wav" goes too. A non-numeric name finds no book and gives 404,
        // as does a coming-soon book even for its sample; full audio needs owns(), which lets free
        // books through without a token.
        String name = r.path.substring("audio/".length()).replaceAll("\\..*$", "");
        B b = books.get(toInt(name.replace("_sample", "")));
        if (b == null || b.comingSoon) return 404;
        return name.endsWith("_sample") || owns(r.token == null ? null : sessions.get(r.token), b) ? 200 : 403;
    }

    String coverColour(String name) {
        // Unknown ids fall back to the same default colour a Genre starts with.
        B b = books.get(toInt(name));
        return b != null ? b.color : "#5B7083";
    }

    /**
     * Lower-casing here is what makes the lookup in call case-insensitive.
     */
    private void route(String path, Route h) { routes.put(path.toLowerCase(Locale.ROOT), h); }

    private void routes() {
        // --- start-up and login
        route("authenticate/startup", r -> startup(r, false));
        route("authenticate/startupExternalDevice", r -> startup(r, true));
        route("authenticate/login", r -> {
            String email = r.p("email", "emailAddress", "username"), pw = r.p("password");
            // The email matches in any case and the password exactly; the first member matching
            // both signs in, and a wrong pair fails with one message that does not say which part
            // was wrong.
            U u = users.stream().filter(x -> x.email.equalsIgnoreCase(String.valueOf(email)) && x.password.equals(pw)).findFirst()
                    .orElseThrow(() -> new Fail("The email address or password is incorrect."));
            return signIn(r, u, "Welcome back, " + u.firstName + ".");
        });
        route("authenticate/signup", r -> {
            String email = r.p("email", "emailAddress"), pw = r.p("password"), name = r.p("firstName", "name");
            // A name with non-space text, an email containing "@" and a password of six or more
            // characters are required before the duplicate-email check runs.
            if (name == null || name.isBlank() || email == null || !email.contains("@") || pw == null || pw.length() < 6)
                throw new Fail("Please give your name, your email address and a password of at least 6 characters.");
            if (users.stream().anyMatch(x -> x.email.equalsIgnoreCase(email))) throw new Fail("An account with this email address already exists.");
            U u = new U();
            // The new id is 9100 plus the member count, so a fifth member after four seeded ones
            // gets "9104"; new accounts start in the Club tier with FREE status and no credits.
            u.customerId = String.valueOf(9100 + users.size());
            u.email = email; u.password = pw; u.firstName = name.trim(); u.displayName = name.trim(); u.memberTier = "Club"; u.accountStatus = "FREE";
            users.add(u);
            return signIn(r, u, "Welcome, " + u.firstName + ".");
        });
        // me runs first, so a request without a live session gets the login message instead of
        // quietly removing nothing.
        route("authenticate/logout", r -> { me(r); sessions.remove(r.token); return m("message", "You are logged out."); });

        // --- book lists in the envelope's book-list shape
        route("booklist/library", r -> bl(r, rev(ids(me(r).library)), "library", "My Library", "Books you own.", true));
        // viewed lets a customerId parameter show another member's wishlist when that profile is
        // public.
        route("booklist/saved", r -> bl(r, rev(ids(viewed(r).saved)), "saved", "Wishlist", "Books saved for later.", false));
        route("booklist/familySaved", r -> {
            List<B> out = new ArrayList<>();
            // For each saved book, newest first, every book sharing its family is added once, in
            // catalogue order; saving two editions of one work therefore lists the family once.
            for (B b : rev(ids(viewed(r).saved))) for (B f : books.values()) if (f.family == b.family && !out.contains(f)) out.add(f);
            return bl(r, out, "familySaved", "Wishlist", "Saved books with their other editions.", false);
        });
        // session() removes and re-adds a book on each play, so the last one played sits at the
        // end of listening and comes first after rev.
        route("booklist/currentlyListening", r -> bl(r, rev(ids(me(r).listening.keySet())), "currentListens", "Current Listens", "Pick up where you left off.", false));
        route("booklist/category", r -> {
            // Ids from 5000 are the numbers person() hands out for authors and narrators. A
            // non-numeric id gives Integer.MIN_VALUE, and subtracting 5000 wraps it to a large
            // positive value, which fails the range check and falls through to the category
            // lookup.
            int p = toInt(r.id) - 5000;
            if (p >= 0 && p < people.size()) {
                String name = people.get(p).substring(2);
                boolean author = people.get(p).startsWith("a:");
                return bl(r, byPerson(name, author), author ? "author" : "narrator", name, (author ? "Books by " : "Books read by ") + name + ".", true);
            }
            Genre g = category(r.id);
            List<B> in = books.values().stream().filter(b -> inCategory(b, g)).collect(Collectors.toList());
            // Categories with rule "new" are sorted newest first by their text dates; a sort
            // parameter in bl can still reorder them.
            if ("new".equals(g.rule)) in.sort(Comparator.comparing((B b) -> b.published).reversed());
            return bl(r, in, "category", g.name, g.text, true);
        });
        route("booklist/series", r -> {
            Series s = series.get(toInt(r.id));
            if (s == null) throw new Fail(NO_BOOKS);
            // Books come in series position order, which bl keeps when no sort parameter is sent.
            List<B> in = books.values().stream().filter(b -> b.series == s.id).sorted(Comparator.comparingInt(b -> b.pos)).collect(Collectors.toList());
            return bl(r, in, "series", s.title, "All books in the series, in order.", true);
        });
        // The id may be a person number or a plain name, which personName passes through; names
        // match case-insensitively against each comma-separated author or narrator.
        route("booklist/author", r -> bl(r, byPerson(personName(r.id), true), "author", personName(r.id), "Books by " + personName(r.id) + ".", true));
        route("booklist/narrator", r -> bl(r, byPerson(personName(r.id), false), "narrator", personName(r.id), "Books read by " + personName(r.id) + ".", true));
        route("booklist/librarySplash", r -> {
            U u = me(r);
            List<Object> libs = new ArrayList<>();
            // The three libraries come in a fixed order with type ids "1" to "3"; only the
            // wishlist is dismissable, and empty ones are still sent with listActive 0.
            libs.add(library("Current Listens", "currentListens", "1", false, rev(ids(u.listening.keySet())), u));
            libs.add(library("Wishlist", "saved", "2", true, rev(ids(u.saved)), u));
            libs.add(library("My Library", "library", "3", false, rev(ids(u.library)), u));
            return m("libraries", libs);
        });

        // --- one book, its media, reviews and the listener's marks
        route("book/data", r -> bj(book(r.id), r.user, true));
        route("book/mediaurls", r -> {
            B b = available(r.idOr("bookId"));
            boolean full = owns(r.user, b);
            // Owners get the full file, with the session token added only for paid books because
            // audioAllowed passes free books without one; others get the sample. A paid book 7
            // owned by the caller gives base + "audio/7.wav?token=" + token.
            String url = base.get() + "audio/" + b.id + (full ? ".wav" + (b.free ? "" : "?token=" + r.token) : "_sample.wav");
            Integer at = r.user == null ? null : r.user.listening.get(b.id);
            // The duration matches the file handed out: the full length for owners, at most 300
            // seconds for the sample.
            return m("bookId", b.id, "isSample", !full, "durationInSeconds", full ? b.duration : sampleSeconds(b),
                    "bookmarkSeconds", at == null ? 0 : at, "url", url, "sampleUrl", base.get() + "audio/" + b.id + "_sample.wav");
        });
        route("book/tracklist", r -> {
            B b = available(r.idOr("bookId"));
            List<Object> tracks = new ArrayList<>();
            // Chapters are 1800 seconds each and their count is the duration divided by 1800
            // rounded up, never below 1. A 4000-second book gives (4000 + 1799) / 1800 = 3 tracks
            // starting at 0, 1,800,000 and 3,600,000 ms, the last lasting min(1800, 4000 - 3600) =
            // 400 seconds, or 400,000 ms.
            for (int t = 0, n = Math.max(1, (b.duration + 1799) / 1800); t < n; t++)
                tracks.add(m("trackNumber", t + 1, "name", "Chapter " + (t + 1), "position", t * 1800_000, "duration", Math.min(1800, b.duration - t * 1800) * 1000));
            return tracks;
        });
        route("book/reviews", r -> {
            B b = book(r.idOr("bookId"));
            // Reviews by members the viewer blocked are left out of both the list and the counts;
            // logged-out viewers see all of them.
            List<Review> all = reviews.stream().filter(v -> v.bookId == b.id && visible(v, r.user)).collect(Collectors.toList());
            Map<String, Object> out = m("bookId", b.id, "totalReviews", all.size(), "averageRating", rating(b, false),
                    "reviews", page(all, r, 10).stream().map(v -> rj(v, r.user)).collect(Collectors.toList()));
            // Star buckets use the rounded rating over all visible reviews, not just this page, so
            // 3.5 counts as 4; star copies s because the lambda needs an effectively final value.
            for (int s = 1; s <= 5; s++) { int star = s; out.put("numOf" + s + "StarRatings", (int) all.stream().filter(v -> Math.round(v.rating) == star).count()); }
            return out;
        });
        route("book/getPublicPurchasers", r -> {
            B b = book(r.idOr("bookId"));
            // Only owners whose privacy is "public" are listed, six per page by default.
            List<U> who = users.stream().filter(u -> u.library.contains(b.id) && "public".equals(u.privacy)).collect(Collectors.toList());
            return m("bookId", b.id, "total", who.size(), "purchasers", page(who, r, 6).stream().map(u -> userModel(u, r.user)).collect(Collectors.toList()));
        });
        route("book/rate", r -> { U u = me(r); B b = available(r.idOr("bookId")); rate(u, b, r); return m("bookId", b.id, "rating", rating(b, false), "message", "Thanks for rating."); });
        route("book/rateandreview", r -> {
            U u = me(r);
            B b = available(r.idOr("bookId"));
            rate(u, b, r);
            // Each member has at most one review per book, and a second call updates it. rate()
            // has already stored a rating for this book, so mine is never null here.
            Review v = reviews.stream().filter(x -> x.bookId == b.id && x.customerId.equals(u.customerId)).findFirst().orElse(null);
            if (v == null) { v = new Review(); v.reviewId = String.valueOf(++seq); v.customerId = u.customerId; v.bookId = b.id; reviews.add(v); }
            int[] mine = u.ratings.get(b.id);
            v.rating = mine[0]; v.narratorRating = mine[1];
            // A title or text left out keeps the earlier value, while anon is read afresh, so
            // leaving it out makes the review non-anonymous.
            v.title = r.p("title") != null ? r.p("title") : v.title;
            v.review = r.p("review", "reviewText", "comment") != null ? r.p("review", "reviewText", "comment") : v.review;
            v.anon = r.flag("anon") || r.flag("isAnonymous");
            v.date = today();
            return m("reviewId", v.reviewId, "message", "Thanks for your review.");
        });
        route("book/likeReview", r -> {
            U u = me(r);
            Review v = review(r.p("reviewId"));
            // vote=1 or true adds the caller's vote and anything else removes it; repeating either
            // leaves the count unchanged.
            if (r.flag("vote")) v.votes.add(u.customerId); else v.votes.remove(u.customerId);
            return m("reviewId", v.reviewId, "numVotes", v.votes.size(), "hasVoted", v.votes.contains(u.customerId) ? 1 : 0);
        });
        route("book/setcustombookmark", r -> {
            U u = me(r);
            B b = available(r.idOr("bookId"));
            Mark k = new Mark();
            // Seconds below zero become 0, but they are not capped at the book's length.
            k.id = ++seq; k.bookId = b.id; k.seconds = Math.max(0, r.i(0, "bookmarkSeconds")); k.created = today();
            marks.computeIfAbsent(u.customerId, x -> new ArrayList<>()).add(k);
            editMark(k, r);
            return m("customBookmarkId", k.id, "message", "Bookmark added.");
        });
        route("book/getcustombookmarks", r -> {
            Map<Integer, List<Object>> byBook = new LinkedHashMap<>();
            for (Mark k : marks.getOrDefault(me(r).customerId, List.of()))
                byBook.computeIfAbsent(k.bookId, x -> new ArrayList<>()).add(m("customBookmarkId", k.id, "bookId", k.bookId, "bookmarkSeconds", k.seconds,
                        "comment", k.comment, "isPublic", k.isPublic ? 1 : 0, "anon", k.anon ? 1 : 0, "dateCreated", k.created));
            // Null leaves out the data field when the member has no bookmarks; otherwise each
            // book's entry is keyed by its id padded to six digits, so book 42 becomes "000042".
            if (byBook.isEmpty()) return null;
            Map<String, Object> data = new LinkedHashMap<>();
            byBook.forEach((id, ks) -> data.put(String.format("%06d", id), m("bookId", id, "bookTitle", books.get(id).title, "bookmarks", ks)));
            return data;
        });
        route("book/editcustombookmark", r -> { Mark k = mark(me(r), r.idOr("customBookmarkId")); editMark(k, r); return m("customBookmarkId", k.id, "message", "Bookmark updated."); });
        route("book/deletecustombookmark", r -> {
            U u = me(r);
            // When the member has no bookmarks, marks.get gives null, but mark() is evaluated as
            // the argument first and throws "Bookmark not found." before the null receiver is
            // used.
            marks.get(u.customerId).remove(mark(u, r.idOr("customBookmarkId")));
            return m("message", "Bookmark deleted.");
        });
        route("book/deletebookmark", r -> {
            U u = me(r);
            B b = book(r.idOr("bookId"));
            // Removing from listening is both the change and the check: a book that was not there
            // gives null and the call fails.
            if (u.listening.remove(b.id) == null) throw new Fail("This book is not in your current listens.");
            return m("bookId", b.id, "message", "Removed from your current listens.");
        });
        // owns() counts free books, so any logged-in member may mark a free book downloaded.
        route("book/downloaded", r -> { U u = me(r); B b = available(r.idOr("bookId")); if (!owns(u, b)) throw new Fail("You do not own this book."); u.downloaded.add(b.id); return m("bookId", b.id, "message", ""); });
        route("book/similar", r -> {
            B b = book(r.idOr("bookId"));
            // Similar books share at least one genre and belong to another family, so other
            // editions of the same work never appear; they are ordered by blended rating, highest
            // first, and keyed from "0001" whatever the offset.
            List<B> like = books.values().stream().filter(x -> x.family != b.family && Arrays.stream(x.genres).anyMatch(g -> has(b.genres, g)))
                    .sorted(Comparator.comparingDouble((B x) -> -rating(x, false))).collect(Collectors.toList());
            return m("bookId", b.id, "totalBooks", like.size(), "books", keyed(page(like, r, 10).stream().map(x -> bj(x, r.user, false)).collect(Collectors.toList()), 0));
        });

        // --- customer: wishlist, requests, credits, reports, play sessions
        route("customer/savebook", r -> { U u = me(r); B b = book(r.idOr("bookId")); u.saved.remove(b.id); u.saved.add(b.id); return m("bookId", b.id, "isSaved", true, "message", "Added to your wishlist."); });
        route("customer/unsavebook", r -> {
            U u = me(r);
            B b = book(r.idOr("bookId"));
            if (!u.saved.remove(b.id)) throw new Fail("This book is not in your wishlist.");
            return m("bookId", b.id, "isSaved", false, "message", "Removed from your wishlist.");
        });
        route("customer/requestbook", r -> {
            // Logged out, the request carries the reader's email instead of a session.
            U u = r.user != null || r.p("emailAddress", "email") == null ? me(r) : null;
            B b = book(r.idOr("bookId"));
            if (!b.comingSoon) throw new Fail("This book is already available.");
            if (u != null) u.requested.add(b.id);
            // The email parameter wins over the account address; when u is null the parameter is
            // known to be present, so u.email is not read.
            String email = r.p("emailAddress", "email") != null ? r.p("emailAddress", "email") : u.email;
            // saveBookId is true when no member is known or the book is not yet in the wishlist.
            return m("title", "Request received", "message", "We will email " + email + " when " + b.title + " arrives.", "saveBookId", u == null || !u.saved.contains(b.id));
        });
        route("customer/CheckRedeemState", r -> {
            U u = me(r);
            B b = available(r.idOr("bookId"));
            // An owned book answers as redeemed without spending anything.
            if (u.library.contains(b.id)) return m("bookId", b.id, "redeemed", true, "credits", u.credits, "message", "This book is already yours.");
            // A free book, or a paid one while credits remain, is redeemed at once, so this check
            // can itself spend a credit.
            if (b.free || u.credits > 0) { Map<String, Object> out = redeem(u, b); out.put("redeemed", true); return out; }
            // Without credits the reply points to addOrRedeemCredit for this book instead of
            // failing.
            return m("bookId", b.id, "redeemed", false, "credits", 0, "purchaseEndpoint", "customer/addOrRedeemCredit/" + b.id, "message", "You have no credits left.");
        });
        route("customer/redeemCredit", r -> redeem(me(r), available(r.idOr("bookId"))));
        route("customer/addOrRedeemCredit", r -> {
            U u = me(r);
            B b = available(r.idOr("bookId"));
            // No credit is added here: the call only succeeds for free books or while the member
            // still holds credits, and then redeems like redeemCredit.
            if (!b.free && u.credits <= 0) throw new Fail("The purchase could not be verified.");
            return redeem(u, b);
        });
        // Checks the login and then always fails with the purchase message.
        route("customer/addcredit", r -> { me(r); throw new Fail("The purchase could not be verified."); });
        // target only checks that the review or member exists; nothing about the report is stored.
        route("customer/flag", r -> { me(r); target(r); return m("message", "Thanks, we will look into it."); });
        route("customer/block", r -> {
            U u = me(r);
            String who = target(r);
            // A review's id resolves to its author, so blocking through one's own review is
            // refused as blocking oneself.
            if (who.equals(u.customerId)) throw new Fail("You cannot block yourself.");
            u.blocked.add(who);
            return m("customerId", who, "message", "You will no longer see reviews from this member.");
        });
        route("customer/reviews", r -> {
            // Without customerId the caller's own reviews are shown. mine compares objects, which
            // works because sessions hold the same U instances as users.
            U u = r.p("customerId") == null ? me(r) : user(r.p("customerId"));
            boolean mine = u == r.user;
            if (!mine && "private".equals(u.privacy)) throw new Fail("This profile is private.");
            // Others never see anonymous reviews, and a private profile fails for anyone but its
            // owner.
            List<Review> all = reviews.stream().filter(v -> v.customerId.equals(u.customerId) && (mine || !v.anon) && visible(v, r.user)).collect(Collectors.toList());
            return m("customerId", u.customerId, "totalReviews", all.size(), "reviews", page(all, r, 20).stream().map(v -> rj(v, r.user)).collect(Collectors.toList()));
        });
        // -1 when no position is sent tells session() to keep the stored position.
        route("customer/managePlaySession", r -> session(me(r), book(r.idOr("bookId")), r.i(-1, "bookmarkSeconds", "seconds", "position")));
        route("customer/manageBulkPlaySessions", r -> {
            U u = me(r);
            List<Object> done = new ArrayList<>();
            // sessions is a JSON array sent as text; each entry needs bookId and may give
            // bookmarkSeconds. A failing entry stops the loop, but entries before it stay applied.
            for (JsonObject s : GSON.fromJson(String.valueOf(r.p("sessions", "playSessions")), JsonObject[].class))
                done.add(session(u, book(s.get("bookId").getAsString()), s.has("bookmarkSeconds") ? s.get("bookmarkSeconds").getAsInt() : -1));
            return m("sessions", done);
        });
        route("customer/serviceStatus", r -> {
            int hour = hourAt(r.p("utcOffset"));
            // Service counts as open from 08:00 to 19:59 at the caller's offset.
            boolean open = hour >= 8 && hour < 20;
            return m("message", open ? "We are here to help." : "Our team is back at 8 am.", "showCall", true, "customerServiceAvailable", open,
                    "showChat", true, "customerServiceChatAvailable", open);
        });
        route("customer/dismissMessages", r -> {
            U u = me(r);
            // messageIds is a comma list; the call fails only when none of them matched a stored
            // message.
            List<String> ids = names(String.valueOf(r.p("messageIds")));
            if (!u.messages.removeIf(x -> ids.contains(x.get("messageId").getAsString()))) throw new Fail("No such message.");
            return m("message", "");
        });
        route("customer/notifications", r -> {
            U u = me(r);
            List<Object> out = new ArrayList<>();
            // Only the first numResults notifications, 20 by default, are sent, with no offset.
            // The empty messages list makes the envelope carry "messages": [].
            for (Note n : u.notifications.subList(0, Math.min(u.notifications.size(), r.i(20, "numResults"))))
                out.add(m("messageId", n.messageId, "message", n.message, "deeplink", n.deeplink, "read", u.readNotes.contains(n.messageId),
                        "messageMetadata", m("iconURL", base.get() + "images/notification.png", "followerName", n.followerName, "profileId", n.profileId)));
            r.messages = new ArrayList<>();
            return m("message", out, "totalMessages", u.notifications.size());
        });
        route("customer/notificationRead", r -> {
            U u = me(r);
            // messageId is read again for each notification tested; a missing id reads as -1 and
            // matches none.
            Note n = u.notifications.stream().filter(x -> x.messageId == r.i(-1, "messageId")).findFirst().orElseThrow(() -> new Fail("Notification not found."));
            u.readNotes.add(n.messageId);
            return m("message", "");
        });

        // --- community
        route("community/follow", r -> { U u = me(r); u.follows.add(followKey(r)); return m("isFollowing", true, "message", "Following."); });
        route("community/unfollow", r -> { U u = me(r); if (!u.follows.remove(followKey(r))) throw new Fail("You are not following this."); return m("isFollowing", false, "message", "Unfollowed."); });
        route("community/profile", r -> {
            // Works without a login; isFollowing is then false.
            U u = user(r.idOr("customerId"));
            return m("customerId", u.customerId, "displayName", u.displayName, "profileImageUrl", profileImage(u), "profilePrivacy", u.privacy,
                    "isFollowing", r.user != null && follows(r.user, u), "message", "");
        });
        route("customer/referAFriend", r -> {
            me(r);
            String email = r.p("email", "emailAddress");
            if (email == null || !email.contains("@")) throw new Fail("Please give your friend's email address.");
            // The book lookup only checks that bookId names a book; nothing is sent or stored.
            book(r.p("bookId"));
            return m("email", email, "message", "Your invitation was sent.");
        });
        // No image is kept: the version bump only changes the URL profileImage builds, so a new
        // URL is returned each time.
        route("community/setProfileImage", r -> { U u = me(r); u.imageVersion++; return m("profileImageUrl", profileImage(u), "message", "Profile picture updated."); });
        route("community/follows", r -> {
            U u = me(r);
            List<U> f = users.stream().filter(x -> follows(u, x)).collect(Collectors.toList());
            // The app keeps whoFollowsMe as the members one follows (CUSTOMER_FOLLOWS_LIST).
            List<Integer> mine = f.stream().map(x -> toInt(x.customerId)).collect(Collectors.toList());
            // Non-numeric customer ids appear as Integer.MIN_VALUE in whoFollowsMe.
            return m("follows", page(f, r, 20).stream().map(this::followUser).collect(Collectors.toList()), "total", f.size(), "whoFollowsMe", mine, "message", "");
        });
        route("community/followers", r -> {
            U u = me(r);
            List<U> f = users.stream().filter(x -> follows(x, u)).collect(Collectors.toList());
            return m("followers", page(f, r, 20).stream().map(this::followUser).collect(Collectors.toList()), "total", f.size(), "message", "");
        });

        // --- promotions
        route("promotions/getMemberDeals", r -> m("promotions", promos.stream().filter(p -> List.of("DEAL", "Bundle").contains(p.promotionType)).map(p -> promo(p, r.user)).collect(Collectors.toList())));
        route("promotions/getVIPPromo", r -> {
            U u = me(r);
            // The tier matches in any case; a member whose tier has no VIP promotion gets the Plus
            // message.
            List<Object> vip = promos.stream().filter(p -> "VIP".equals(p.promotionType) && p.tier.equalsIgnoreCase(u.memberTier)).map(p -> promo(p, u)).collect(Collectors.toList());
            if (vip.isEmpty()) throw new Fail("VIP rewards are for Plus members.");
            return m("promotions", vip);
        });
        route("promotions/CheckRedeemPromoState", r -> {
            // "reactivation" is a special id, answered only for CANCELLED or CLOSED accounts;
            // nothing changes.
            if ("reactivation".equals(r.p("promotionId"))) {
                if (!List.of("CANCELLED", "CLOSED").contains(me(r).accountStatus)) throw new Fail("Your membership is active.");
                return m("claimLabel", "Welcome back", "claimMessage", "Restart your membership to listen again.", "confirmLabel", "Restart", "cancelLabel", "Not now");
            }
            // promoChoice runs the same checks as redeemPromo, so the confirmation only appears
            // for a claim that would pass them; the label reads "Claim 1 book" or "Claim 3 books".
            List<B> chosen = promoChoice(me(r), r);
            return m("claimLabel", "Claim " + chosen.size() + (chosen.size() == 1 ? " book" : " books"), "claimMessage", titles(chosen) + " will be added to your library.",
                    "confirmLabel", "Claim", "cancelLabel", "Cancel");
        });
        route("promotions/redeemPromo", r -> {
            U u = me(r);
            List<B> chosen = promoChoice(u, r);
            // Claiming costs no credits, and VIP books also join current listens at their stored
            // or zero position. The promotion id is recorded so that promoChoice refuses a second
            // claim.
            boolean vip = promos.stream().anyMatch(p -> p.promotionId == r.i(0, "promotionId") && "VIP".equals(p.promotionType));
            for (B b : chosen) { u.library.add(b.id); if (vip) session(u, b, -1); }
            u.claimed.add(r.i(0, "promotionId"));
            return m("claimLabel", "Claimed", "claimMessage", titles(chosen) + " added to your library.", "confirmLabel", "OK");
        });

        // --- recommendations
        route("recommendation/getcategories", r -> {
            U u = me(r);
            Map<String, Object> arr = new LinkedHashMap<>();
            // Categories are keyed "0001" onwards in genre order; selected compares against ids
            // stored as text by addcategory.
            for (Genre g : genres) arr.put(key(arr.size()), m("categoryId", String.valueOf(g.id), "categoryName", g.name, "selected", u.recCategories.contains(String.valueOf(g.id)),
                    "bannerImage", base.get() + "images/genre_" + g.id + ".png", "bannerImageBackground", g.color));
            return m("interstitialMessage", "Pick the genres you like and we will find books for you.", "categoryArray", arr);
        });
        // Only genres, not specials, can be chosen; the id is stored as text.
        route("recommendation/addcategory", r -> { Genre g = genre(r.p("categoryId")); me(r).recCategories.add(String.valueOf(g.id)); return m("categoryId", g.id, "message", g.name + " added."); });
        route("recommendation/deletecategory", r -> {
            Genre g = genre(r.p("categoryId"));
            if (!me(r).recCategories.remove(String.valueOf(g.id))) throw new Fail(g.name + " was not selected.");
            return m("categoryId", g.id, "message", g.name + " removed.");
        });
        route("recommendation/stageone", r -> stage(r, true));
        route("recommendation/stagetwo", r -> stage(r, false));
        route("recommendation/ratefamily", r -> {
            U u = me(r);
            B b = book(r.p("bookId"));
            // familyId defaults to the book's own family, and a rating of 0 clears it; with two
            // families rated booksRemaining is 1, and it stops at 0.
            int fam = r.i(b.family, "familyId"), rating = r.i(0, "rating");
            if (rating == 0) u.famRatings.remove(fam); else u.famRatings.put(fam, rating);
            return m("familyId", fam, "rating", rating, "booksRemaining", Math.max(0, 3 - u.famRatings.size()));
        });
        route("recommendation/getrecommendations", r -> {
            U u = me(r);
            if (u.recCategories.isEmpty()) throw new Fail("Choose a few genres first to get recommendations.");
            String filter = r.p("categoryFilter");
            List<Object> cells = new ArrayList<>();
            Set<Integer> seenSeries = new LinkedHashSet<>();
            for (B b : books.values()) {
                // A book matches when one of its genres is chosen and, if a filter is given,
                // equals it. Coming-soon, abridged, owned (free books count as owned) and
                // family-rated books are skipped, and a series appears once, as one cell at its
                // first matching book.
                boolean match = Arrays.stream(b.genres).anyMatch(g -> u.recCategories.contains(String.valueOf(g)) && (filter == null || filter.isEmpty() || filter.equals(String.valueOf(g))));
                if (!match || b.comingSoon || b.abridged || owns(u, b) || u.famRatings.containsKey(b.family)) continue;
                if (b.series == 0) { Map<String, Object> c = bj(b, u, false); c.put("cellType", "book"); cells.add(c); }
                else if (seenSeries.add(b.series)) cells.add(seriesCell(series.get(b.series)));
            }
            Map<String, Object> cats = new LinkedHashMap<>();
            // Ids are stored as text and turned back into genres here, in the order they were
            // chosen.
            for (String id : u.recCategories) { Genre g = genre(id); cats.put(key(cats.size()), m("categoryId", g.id, "categoryName", g.name)); }
            return m("message", "", "totalBooks", cells.size(), "categoryTextTitle", "Recommended for you", "categoryType", "recommendations",
                    "categoryName", "Recommendations", "categoryText", "Picked from the genres you chose.", "carouselEnabled", 0,
                    "books", keyed(page(cells, r, 20), r.i(0, "offset")), "categoryArray", cats);
        });

        // --- logging
        route("log/appevent", r -> m("eventsReceived", ++events));

        // --- Retrofit services: customer book lists and search
        route("booklist/lists", r -> {
            // A missing listType becomes the text "null" and so falls to the default case, which
            // lists other members' lists, or all lists when logged out. "my" and "favourite" need
            // a login; "search" looks for term in the name and description.
            String type = String.valueOf(r.p("listType", "type")).toLowerCase(Locale.ROOT), term = String.valueOf(r.p("term", "query")).toLowerCase(Locale.ROOT);
            U u = type.equals("my") || type.equals("favourite") ? me(r) : r.user;
            int bookId = r.i(0, "bookId");
            List<BookList> out = lists.stream().filter(l -> switch (type) {
                case "my" -> l.owner.equals(u.customerId);
                case "favourite" -> l.likes.contains(u.customerId);
                case "search" -> (l.name + " " + l.description).toLowerCase(Locale.ROOT).contains(term);
                case "withbook" -> l.books.contains(bookId);
                default -> u == null || !l.owner.equals(u.customerId);
            }).sorted("newest".equalsIgnoreCase(r.p("sort")) ? Comparator.comparing((BookList l) -> l.created).reversed()
                    : Comparator.comparingInt((BookList l) -> -l.likes.size())).collect(Collectors.toList());
            // Lists are sorted newest first by creation date when sort is "newest", otherwise by
            // likes, most first, and then paged ten at a time by default.
            return m("bookLists", page(out, r, 10).stream().map(l -> listJson(l, r.user)).collect(Collectors.toList()), "total", out.size(), "message", "");
        });
        // like fails when the list is already liked and unlike when it is not; see likeList.
        route("booklist/like", r -> likeList(r, true));
        route("booklist/unlike", r -> likeList(r, false));
        route("booklist/updateBooks", r -> {
            U u = me(r);
            BookList l = list(r.idOr("bookListId"));
            if (!l.owner.equals(u.customerId)) throw new Fail("You can only change your own lists.");
            // The check needs a key spelled exactly "bookIds", though bookIds() also reads keys
            // that only start with it; every id is checked before the list is replaced, so an
            // unknown id leaves it unchanged.
            if (!r.params.containsKey("bookIds")) throw new Fail("No bookIds given.");
            l.books = bookIds(r);
            return m("bookList", listJson(l, u), "message", "List updated.");
        });
        route("booklist/books", r -> {
            BookList l = list(r.idOr("bookListId"));
            // Ids were checked by book() when stored, so each one is found in books.
            List<B> in = l.books.stream().map(books::get).collect(Collectors.toList());
            return m("bookList", listJson(l, r.user), "totalBooks", in.size(),
                    "books", keyed(page(in, r, 10).stream().map(b -> bj(b, r.user, false)).collect(Collectors.toList()), r.i(0, "offset")));
        });
        route("booklist/create", r -> {
            BookList l = new BookList();
            l.id = ++seq;
            l.owner = me(r).customerId;
            l.name = String.valueOf(r.p("booklistName", "name"));
            l.description = r.p("description") == null ? "" : r.p("description");
            l.created = today();
            // With no bookIds parameter the new list starts empty.
            l.books = bookIds(r);
            lists.add(l);
            return m("bookList", listJson(l, r.user), "message", "List created.");
        });
        route("booklist/delete", r -> {
            // The list is looked up before the login check, so an unknown id fails with "Book list
            // not found." even when logged out.
            BookList l = list(r.idOr("bookListId"));
            if (!l.owner.equals(me(r).customerId)) throw new Fail("You can only delete your own lists.");
            lists.remove(l);
            return m("message", "List deleted.");
        });
        route("search/books", r -> {
            String q = String.valueOf(r.p("query", "term", "q")).toLowerCase(Locale.ROOT);
            List<String> groups = r.p("bookGroupIds") == null || r.p("bookGroupIds").isBlank() ? null : names(r.p("bookGroupIds"));
            // The query is matched as a substring of the lowered "title|author", and the bar keeps
            // a match from running across the end of a title into the author. When bookGroupIds is
            // given, a book needs at least one of those genre ids.
            List<B> hits = books.values().stream().filter(b -> (b.title + "|" + b.author).toLowerCase(Locale.ROOT).contains(q)
                    && (groups == null || groups.stream().anyMatch(g -> has(b.genres, toInt(g))))).collect(Collectors.toList());
            return m("query", q, "totalBooks", hits.size(), "books", keyed(page(hits, r, 20).stream().map(b -> bj(b, r.user, false)).collect(Collectors.toList()), r.i(0, "offset")));
        });
    }

    /**
     * Bookmarks per customer id, in creation order. Though declared after routes(), it is
     * initialised before the constructor body runs, as all instance field initialisers are, so the
     * routes can use it.
     */
    private final Map<String, List<Mark>> marks = new HashMap<>();

    // ---------------------------------------------------------------- builders

    private Object startup(Req r, boolean auto) {
        // External devices (auto) get two top entries, "Browse" with the genres and "Featured"
        // with the specials, under fixed ids 1000 and 1001; the app itself gets one flat map,
        // specials first, keyed "0001" onwards.
        Map<String, Object> cats = new LinkedHashMap<>();
        if (auto) {
            cats.put(key(0), m("categoryId", 1000, "categoryName", "Browse", "subCategories", categories(genres)));
            cats.put(key(1), m("categoryId", 1001, "categoryName", "Featured", "subCategories", categories(specials)));
        } else {
            List<Genre> all = new ArrayList<>(specials);
            all.addAll(genres);
            cats = categories(all);
        }
        U u = r.user;
        // Pending member messages go out only to the app itself, in the envelope's messages field.
        if (u != null && !auto) r.messages = new ArrayList<>(u.messages);
        // m drops null values, so a logged-out reply simply lacks customerId, account,
        // tokenInformation and the member tier. The stated expiry is one day (86400 s) from now,
        // while the session itself lasts until logout.
        return m("isLoggedIn", u != null, "customerId", u == null ? null : u.customerId, "account", u == null ? null : account(u),
                "tokenInformation", u == null ? null : m("token", r.token, "expires", System.currentTimeMillis() / 1000 + 86400),
                "numSplashCategories", cats.size(), "splashCategories", cats, "messagingEnabled", true,
                "availableSortOptions", List.of(m("sortId", "popular", "sortName", "Most popular"), m("sortId", "newest", "sortName", "Newest"),
                        m("sortId", "title", "sortName", "Title A-Z"), m("sortId", "rating", "sortName", "Top rated")), "message", "",
                "hasActiveSubscription", u != null && "ACTIVE".equals(u.accountStatus), "showBooklists", true, "showDeals", true, "showRecommendations", true,
                "numCredits", u == null ? 0 : u.credits, "PREFERENCE_LIBROS_MEMBER_TIER", u == null ? null : u.memberTier,
                "isFreeTrialAccount", false, "isEnterpriseAccount", false, "isStubAccount", false,
                "audiobooksCount", String.valueOf(books.size()), "contentDiscoveryEnabled", true, "googleBillingEnabled", true);
    }

    private Map<String, Object> categories(List<Genre> gs) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Genre g : gs) out.put(key(out.size()), m("categoryId", g.id, "categoryName", g.name, "iconUrl", base.get() + "images/category_" + g.id + ".png"));
        return out;
    }

    private Map<String, Object> signIn(Req r, U u, String message) {
        // Tokens look like "tok-9104-1001"; earlier tokens of the same member stay valid, since
        // only logout removes a session.
        r.setToken = "tok-" + u.customerId + "-" + (++seq);
        sessions.put(r.setToken, u);
        Map<String, Object> out = account(u);
        out.put("token", r.setToken);
        out.put("message", message);
        return out;
    }

    private Map<String, Object> account(U u) {
        return m("customerId", u.customerId, "firstName", u.firstName, "displayName", u.displayName, "email", u.email, "memberTier", u.memberTier,
                "accountStatus", u.accountStatus, "credits", u.credits, "profileImageUrl", profileImage(u), "profilePrivacy", u.privacy);
    }

    /** The book-list shape (BL): sorted, paged with offset/numberOfBooks, keys "0001".. from offset+1. */
    private Object bl(Req r, List<B> in, String type, String name, String text, boolean failIfEmpty) {
        // An empty input fails only when failIfEmpty is set; otherwise it is sent with a note that
        // there are no books.
        if (in.isEmpty() && failIfEmpty) throw new Fail(NO_BOOKS);
        String sort = r.p("sortId", "sortMode", "sort");
        List<B> all = new ArrayList<>(in);
        String s = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        // The sort value is matched by substring in this order: "new" or "date" sorts by published
        // date, newest first; "title" or "alpha" by title; "rat" by blended rating, highest first;
        // "pop" by saves plus ratings. "Top rated" therefore sorts by rating, and any other value
        // keeps the input order, which the stable List.sort also keeps among ties.
        if (s.contains("new") || s.contains("date")) all.sort(Comparator.comparing((B b) -> b.published).reversed());
        else if (s.contains("title") || s.contains("alpha")) all.sort(Comparator.comparing((B b) -> b.title));
        else if (s.contains("rat")) all.sort(Comparator.comparingDouble((B b) -> -rating(b, false)));
        else if (s.contains("pop")) all.sort(Comparator.comparingInt((B b) -> -(b.numSaved + b.numRatings)));
        // At most 50 books per page by default; keys continue from the offset, so offset 50 gives
        // keys from "0051".
        List<Object> out = page(all, r, 50).stream().map(b -> bj(b, r.user, false)).collect(Collectors.toList());
        return m("totalBooks", all.size(), "books", keyed(out, r.i(0, "offset")), "message", all.isEmpty() ? "There are no books here yet." : "",
                "categoryType", type, "categoryName", name, "categoryText", text, "carouselEnabled", 1, "categoryTextTitle", name, "sortId", sort == null ? "" : sort);
    }

    private Object library(String name, String type, String typeId, boolean dismissable, List<B> in, U u) {
        // listActive is 0 for an empty library; books are keyed from "0001" with no paging.
        return m("libraryDetails", m("libraryName", name, "libraryType", type, "libraryTypeId", typeId, "dismissable", dismissable, "listActive", in.isEmpty() ? 0 : 1),
                "libraryBooks", m("totalBooks", in.size(), "books", keyed(in.stream().map(b -> bj(b, u, false)).collect(Collectors.toList()), 0)));
    }

    /** A book as the app's Book(JSONObject) reads it, with the listener's own state when logged in. */
    private Map<String, Object> bj(B b, U u, boolean withAlt) {
        String img = base.get() + "covers/" + b.id;
        List<String> authors = names(b.author), narrators = names(b.narrator);
        // A leading "The", "A" or "An" is split off: "The Long Road" gives title "Long Road",
        // listTitle "Long Road, The" and articles "The". mainTitle is the text before the first
        // colon.
        String article = b.title.matches("^(The|A|An) .*") ? b.title.substring(0, b.title.indexOf(' ')) : "";
        // Progress is whole percent of seconds played: 1800 of 3600 gives 50, capped at 100, and 0
        // for a zero-length book; bookmarkMilliseconds is the same position times 1000.
        Integer at = u == null ? null : u.listening.get(b.id);
        // numRatings and numSaved add members' own ratings and saves to the seed counts;
        // publicationDateLong turns "2023-03-05" into "March 5, 2023"; badgeId is 2 for coming
        // soon, 1 for free, else 0.
        int[] mine = u == null ? null : u.ratings.get(b.id);
        Series s = series.get(b.series);
        // person() is called for each author and narrator here, so building a book registers the
        // numbers its links carry.
        Map<String, Object> o = m("id", b.id, "cellType", "book", "link", "book/data/" + b.id, "title", article.isEmpty() ? b.title : b.title.substring(article.length() + 1), "mainTitle", b.title.split(":")[0],
                "listTitle", article.isEmpty() ? b.title : b.title.substring(article.length() + 1) + ", " + article, "articles", article,
                "author", b.author, "narrator", b.narrator, "authorArray", authors, "narratorArray", narrators,
                "authorsLinksArray", authors.stream().map(a -> "booklist/author/" + person(a, true)).collect(Collectors.toList()),
                "narratorsLinksArray", narrators.stream().map(a -> "booklist/narrator/" + person(a, false)).collect(Collectors.toList()),
                "authorFollowItemArrayList", authors.stream().map(a -> m("name", a, "uniqueId", "author_" + enc(a), "type", "author")).collect(Collectors.toList()),
                "narratorFollowItemArrayList", narrators.stream().map(a -> m("name", a, "uniqueId", "narrator_" + enc(a), "type", "narrator")).collect(Collectors.toList()),
                "description", b.description, "language", b.language, "coverUrl", img + ".png", "thumbnailUrl", img + "_thumb.png", "iconBackgroundColor", b.color,
                "rating", rating(b, false), "narratorRating", rating(b, true), "numRatings", b.numRatings + extraRatings(b),
                "durationInSeconds", b.duration, "sampleDurationInSeconds", sampleSeconds(b), "sampleUrl", base.get() + "audio/" + b.id + "_sample.wav",
                "bookmarkMilliseconds", at == null ? 0 : at * 1000, "bookProgressPercentage", at == null || b.duration == 0 ? 0 : Math.min(100, at * 100 / b.duration),
                "hasListened", at != null, "isAbridged", b.abridged, "isSeries", s != null, "isSaved", u != null && u.saved.contains(b.id),
                "isFree", b.free, "isPurchased", u != null && u.library.contains(b.id), "isComingSoon", b.comingSoon, "isRequested", u != null && u.requested.contains(b.id),
                "isCanGetWithCredit", !b.free && !b.comingSoon && !(u != null && u.library.contains(b.id)), "isBookRestricted", false,
                "isAlternateAbridgementAvailable", b.alt != 0, "familyId", b.family, "badgeId", b.comingSoon ? 2 : b.free ? 1 : 0,
                "numSaved", b.numSaved + (int) users.stream().filter(x -> x.saved.contains(b.id)).count(),
                "publicationDate", b.published, "publicationDateLong", LocalDate.parse(b.published).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)),
                "genreIds", b.genres, "tagsArrayList", Arrays.stream(b.tags).map(t -> m("tag", t, "background", "#EEEEEE")).collect(Collectors.toList()),
                "seriesId", s == null ? 0 : s.id, "seriesTitle", s == null ? "" : s.title, "seriesLink", s == null ? "" : "booklist/series/" + s.id,
                "seriesUniqueId", s == null ? "" : "series_" + s.id, "seriesPosition", s == null ? "" : String.valueOf(b.pos), "seriesPositionType", s == null ? "" : "primary",
                "myBookRating", mine == null ? 0 : mine[0], "myNarratorRating", mine == null ? 0 : mine[1],
                "hasReviewed", u != null && reviews.stream().anyMatch(v -> v.bookId == b.id && v.customerId.equals(u.customerId)));
        // Recursion stops after one level because the nested calls pass withAlt false; both
        // editions are built for the same member.
        if (withAlt && b.alt != 0) {
            // The other edition carries this one back, so the app can switch again from it.
            Map<String, Object> alt = bj(books.get(b.alt), u, false);
            alt.put("alternateAbridgement", bj(b, u, false));
            o.put("alternateAbridgement", alt);
        }
        return o;
    }

    private Map<String, Object> seriesCell(Series s) {
        // seriesCell is only called for a book in the series, so in is never empty; its first book
        // by position gives the author and the cover.
        List<B> in = books.values().stream().filter(b -> b.series == s.id).sorted(Comparator.comparingInt(b -> b.pos)).collect(Collectors.toList());
        // The rating averages only books rated above zero, and is 0 when none are.
        return m("cellType", "series", "categoryId", s.id, "categoryName", s.title, "categoryAuthor", in.get(0).author, "actionUrl", "booklist/series/" + s.id,
                "iconUrl", base.get() + "covers/" + in.get(0).id + ".png", "iconBackgroundColor", in.get(0).color,
                "rating", in.stream().mapToDouble(b -> rating(b, false)).filter(x -> x > 0).average().orElse(0), "totalBooks", in.size());
    }

    private Map<String, Object> rj(Review v, U viewer) {
        // Anonymous reviews drop the id, name and image but still send the author's privacy level;
        // user() fails if the author is not a member.
        U by = user(v.customerId);
        B b = books.get(v.bookId);
        return m("reviewId", v.reviewId, "customerId", v.anon ? "" : v.customerId, "bookId", String.valueOf(v.bookId), "title", v.title, "review", v.review,
                "rating", v.rating, "narratorRating", v.narratorRating, "numVotes", v.votes.size(), "hasVoted", viewer != null && v.votes.contains(viewer.customerId) ? 1 : 0,
                "name", v.anon ? "Anonymous" : by.displayName, "memberProfileImage", v.anon ? "" : profileImage(by), "bookTitle", b.title, "authors", b.author,
                "imageURL", base.get() + "covers/" + b.id + "_thumb.png", "isAnonymous", v.anon ? "1" : "0", "profileVisibilityLevel", by.privacy, "dateCreated", v.date);
    }

    private Map<String, Object> userModel(U u, U viewer) {
        return m("name", u.displayName, "customerId", u.customerId, "imageUrl", profileImage(u), "hasFollow", viewer != null && follows(viewer, u));
    }

    private Map<String, Object> followUser(U u) {
        return m("customerId", u.customerId, "displayName", u.displayName, "profileImageUrl", profileImage(u));
    }

    private Map<String, Object> listJson(BookList l, U viewer) {
        // At most four covers are sent; profileIsMine compares objects, which works because
        // sessions share the U instances in users.
        U owner = user(l.owner);
        return m("customBooklistId", String.valueOf(l.id), "booklistName", l.name, "description", l.description, "bookIds", l.books.stream().map(String::valueOf).collect(Collectors.toList()),
                "totalBooks", l.books.size(), "totalLikes", l.likes.size(), "liked", viewer != null && l.likes.contains(viewer.customerId),
                "coverModelsArray", l.books.stream().limit(4).map(id -> m("coverUrl", base.get() + "covers/" + id + ".png", "iconBackgroundColor", books.get(id).color)).collect(Collectors.toList()),
                "profile", m("customerId", owner.customerId, "displayName", owner.displayName, "profileImageUrl", profileImage(owner)),
                "profileIsMine", viewer != null && viewer == owner, "dateCreated", l.created);
    }

    private Map<String, Object> promo(Promo p, U u) {
        // isAlreadyClaimed is false for a logged-out caller; each book is built for the given
        // member.
        return m("promotionId", p.promotionId, "promotionName", p.promotionName, "promotionType", p.promotionType, "isAlreadyClaimed", u != null && u.claimed.contains(p.promotionId),
                "bookLimit", p.bookLimit, "minLimit", p.minLimit, "inAppBannerImageName", base.get() + "images/promo_" + p.promotionId + ".png",
                "books", Arrays.stream(p.books).mapToObj(id -> bj(books.get(id), u, false)).collect(Collectors.toList()));
    }

    private Object stage(Req r, boolean one) {
        U u = me(r);
        // Stage one takes books in the chosen genres and stage two books outside them; with no
        // genres chosen both take any book. The skips match getrecommendations, one book is taken
        // per family, and at most six are picked.
        Set<Integer> families = new LinkedHashSet<>();
        List<Object> pick = new ArrayList<>();
        for (B b : books.values()) {
            boolean chosen = Arrays.stream(b.genres).anyMatch(g -> u.recCategories.contains(String.valueOf(g)));
            if ((u.recCategories.isEmpty() || chosen == one) && !b.comingSoon && !b.abridged && !owns(u, b) && !u.famRatings.containsKey(b.family)
                    && families.add(b.family) && pick.size() < 6) pick.add(bj(b, u, false));
        }
        // Three families must be rated before recommendations; the button counts down, e.g. "Rate
        // 2 more".
        int left = Math.max(0, 3 - u.famRatings.size());
        return m("welcomeMessage", one ? "Welcome, " + u.firstName : "A few more", "welcomeText", one ? "Rate a few books you know so we can learn your taste."
                : "Now some books from other genres.", "welcomeButtonTitle", "Start", "booksRemaining", left,
                "buttonTitle", left > 0 ? "Rate " + left + " more" : "See my recommendations", "books", keyed(pick, 0));
    }

    // ---------------------------------------------------------------- state changes

    private void rate(U u, B b, Req r) {
        // -2 marks a value not sent, so the old one is kept: a first call with only
        // narratorRating=4 stores {0, 4}. Values 0 to 5 pass, and 0 counts as unrated in rating().
        int[] old = u.ratings.getOrDefault(b.id, new int[]{0, 0});
        int br = r.i(-2, "bookRating", "rating"), nr = r.i(-2, "narratorRating");
        int[] now = {br == -2 ? old[0] : br, nr == -2 ? old[1] : nr};
        if (now[0] < 0 || now[0] > 5 || now[1] < 0 || now[1] > 5) throw new Fail("Ratings go from 1 to 5.");
        u.ratings.put(b.id, now);
    }

    private Map<String, Object> redeem(U u, B b) {
        // Free books cost nothing; a paid book takes one credit, and a book already owned fails
        // before anything changes.
        if (u.library.contains(b.id)) throw new Fail("This book is already in your library.");
        if (!b.free) {
            if (u.credits <= 0) throw new Fail("You have no credits left.");
            u.credits--;
        }
        u.library.add(b.id);
        return m("bookId", b.id, "credits", u.credits, "book", bj(b, u, false), "message", b.title + " is now in your library.");
    }

    private Object session(U u, B b, int seconds) {
        if (b.comingSoon) throw new Fail("This book is not available yet.");
        // Removing then putting moves the book to the end of listening, which marks it as the most
        // recent.
        Integer old = u.listening.remove(b.id);
        // A new position is capped at the full length for owners and the sample length otherwise;
        // a negative one keeps the stored position or starts at 0. A 3600-second paid book the
        // member does not own, sent 900, stores 300.
        int at = seconds >= 0 ? Math.min(seconds, owns(u, b) ? b.duration : sampleSeconds(b)) : old == null ? 0 : old;
        u.listening.put(b.id, at);
        return m("bookId", b.id, "bookmarkSeconds", at);
    }

    private void editMark(Mark k, Req r) {
        // An absent comment keeps the old one, while isPublic is reset from each request, and anon
        // can only be set on a public bookmark.
        if (r.p("comment") != null) k.comment = r.p("comment");
        if (k.comment == null) k.comment = "";
        k.isPublic = r.flag("isPublic");
        k.anon = k.isPublic && r.flag("anon");
    }

    private Object likeList(Req r, boolean like) {
        U u = me(r);
        BookList l = list(r.idOr("bookListId"));
        // A set add or remove that changes nothing means a repeated like or an unlike of a list
        // not liked, and fails.
        if (like ? !l.likes.add(u.customerId) : !l.likes.remove(u.customerId)) throw new Fail(like ? "You already like this list." : "You do not like this list.");
        return m("liked", like, "totalLikes", l.likes.size(), "message", "");
    }

    private List<B> promoChoice(U u, Req r) {
        int pid = r.i(0, "promotionId");
        // Only VIP and Bundle promotions can be claimed; DEAL ones are listed by getMemberDeals
        // but not found here.
        Promo p = promos.stream().filter(x -> x.promotionId == pid && List.of("VIP", "Bundle").contains(x.promotionType)).findFirst().orElseThrow(() -> new Fail("Promotion not found."));
        if (p.tier != null && !p.tier.equalsIgnoreCase(u.memberTier)) throw new Fail("VIP rewards are for Plus members.");
        if (u.claimed.contains(p.promotionId)) throw new Fail("You have already claimed this reward.");
        List<B> chosen = new ArrayList<>();
        // Books come from every parameter whose name starts with "books", so books=12&books[]=15
        // picks 12 and 15; each must exist and belong to the promotion.
        r.params.forEach((k, vs) -> { if (k.startsWith("books")) for (String v : vs) chosen.add(book(v)); });
        for (B b : chosen) if (!has(p.books, b.id)) throw new Fail(b.title + " is not part of this reward.");
        // The count must lie between max(1, minLimit) and bookLimit: minLimit 0 and bookLimit 3
        // allow one to three books, and a repeated id counts twice.
        if (chosen.size() < Math.max(1, p.minLimit) || chosen.size() > p.bookLimit) throw new Fail("Choose between " + Math.max(1, p.minLimit) + " and " + p.bookLimit + " books.");
        return chosen;
    }

    // ---------------------------------------------------------------- look-ups

    private U me(Req r) {
        // The single place that turns a missing or unknown session into the login failure.
        if (r.user == null) throw new Fail(LOGIN);
        return r.user;
    }

    /** The customer named by customerId when public (or oneself), else the logged-in one. */
    private U viewed(Req r) {
        String id = r.p("customerId");
        // An empty or own customerId falls back to the caller, so it then needs a login.
        if (id == null || id.isEmpty() || (r.user != null && id.equals(r.user.customerId))) return me(r);
        U u = user(id);
        if (!"public".equals(u.privacy)) throw new Fail("This profile is private.");
        return u;
    }

    private U user(String id) {
        return users.stream().filter(u -> u.customerId.equals(id)).findFirst().orElseThrow(() -> new Fail("Member not found."));
    }

    private B book(String id) {
        // Non-numeric ids become Integer.MIN_VALUE and fail as not found.
        B b = books.get(toInt(id));
        if (b == null) throw new Fail("Book not found.");
        return b;
    }

    private B available(String id) {
        B b = book(id);
        if (b.comingSoon) throw new Fail("This book is not available yet.");
        return b;
    }

    private Genre genre(String id) {
        return genres.stream().filter(g -> String.valueOf(g.id).equals(id)).findFirst().orElseThrow(() -> new Fail("Category not found."));
    }

    private Genre category(String id) {
        // Specials are searched first, so an id used by both lists resolves to the special.
        for (Genre g : specials) if (String.valueOf(g.id).equals(id)) return g;
        for (Genre g : genres) if (String.valueOf(g.id).equals(id)) return g;
        throw new Fail(NO_BOOKS);
    }

    private Review review(String id) {
        return reviews.stream().filter(v -> v.reviewId.equals(id)).findFirst().orElseThrow(() -> new Fail("Review not found."));
    }

    private Mark mark(U u, String id) {
        // Looks only at the caller's own bookmarks, so another member's bookmark id gives
        // "Bookmark not found.".
        return marks.getOrDefault(u.customerId, List.of()).stream().filter(k -> String.valueOf(k.id).equals(id)).findFirst().orElseThrow(() -> new Fail("Bookmark not found."));
    }

    private BookList list(String id) {
        return lists.stream().filter(l -> String.valueOf(l.id).equals(id)).findFirst().orElseThrow(() -> new Fail("Book list not found."));
    }

    /** flagTarget + foreignId: a review (answers its author) or a member. */
    private String target(Req r) {
        String id = r.p("foreignId");
        // Review ids are tried before customer ids, so an id that is both names the review's
        // author.
        for (Review v : reviews) if (v.reviewId.equals(id)) return v.customerId;
        return user(id).customerId;
    }

    private String followKey(Req r) {
        String id = r.p("followId", "id", "foreignId", "customerId", "uniqueId");
        if (id == null || id.isEmpty()) throw new Fail("Nothing to follow.");
        return id;
    }

    private boolean follows(U who, U whom) {
        // A member never counts as following themselves.
        return who != whom && who.follows.contains(whom.customerId);
    }

    /** Authors and narrators by the number their links carry (from 5000): the app opens such a link as a category. */
    private final List<String> people = new ArrayList<>();

    private synchronized int person(String name, boolean author) {
        // Numbers start at 5000 in first-seen order and stay fixed for the run; the "a:" or "n:"
        // prefix gives an author and a narrator of the same name separate numbers.
        String key = (author ? "a:" : "n:") + name;
        if (!people.contains(key)) people.add(key);
        return 5000 + people.indexOf(key);
    }

    /** The name behind a person's number, or [id] itself when it is a name. */
    private String personName(String id) {
        // "5002" gives the name stored third; any non-numeric id is passed back as the name
        // itself.
        int p = toInt(id) - 5000;
        return p >= 0 && p < people.size() ? people.get(p).substring(2) : id;
    }

    private List<B> byPerson(String name, boolean author) {
        // names() splits on commas, so a book with two authors is found under either one.
        return books.values().stream().filter(b -> names(author ? b.author : b.narrator).stream().anyMatch(n -> n.equalsIgnoreCase(name))).collect(Collectors.toList());
    }

    private List<Integer> bookIds(Req r) {
        List<Integer> out = new ArrayList<>();
        r.params.forEach((k, vs) -> {
            // Brackets, quotes and whitespace are stripped before splitting on commas, so ["12",
            // 15] gives 12 and 15; every key starting with "bookIds" is read, and each id must
            // name a book.
            if (k.startsWith("bookIds")) for (String v : vs) for (String id : v.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!id.isEmpty()) out.add(book(id).id);
        });
        return out;
    }

    /**
     * Logged-out viewers see everything; a member does not see reviews by anyone they blocked.
     */
    private boolean visible(Review v, U viewer) { return viewer == null || !viewer.blocked.contains(v.customerId); }

    private boolean inCategory(B b, Genre g) {
        if (g.rule == null) return has(b.genres, g.id);
        return switch (g.rule) {
            case "comingSoon" -> b.comingSoon;
            case "free" -> b.free;
            // Any rule other than the two named ones means available books published on or after
            // 2023-01-01, compared as ISO text.
            default -> !b.comingSoon && b.published.compareTo("2023-01-01") >= 0;
        };
    }

    /**
     * Free books count as owned by everyone, even without a session; coming-soon books by no one.
     */
    private static boolean owns(U u, B b) { return !b.comingSoon && (b.free || (u != null && u.library.contains(b.id))); }

    private double rating(B b, boolean narrator) {
        // The seed average weighted by its count is blended with each member's non-zero rating and
        // rounded to one decimal: a 4.0 seed over 3 ratings plus one member's 5 gives 17 / 4 =
        // 4.25, shown as 4.3; with no ratings at all the result is 0.
        double sum = (narrator ? b.narratorRating : b.rating) * b.numRatings;
        int n = b.numRatings;
        for (U u : users) { int[] x = u.ratings.get(b.id); if (x != null && x[narrator ? 1 : 0] > 0) { sum += x[narrator ? 1 : 0]; n++; } }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    /**
     * Counts members with a non-zero book rating, matching the ratings rating() blends in.
     */
    private int extraRatings(B b) { return (int) users.stream().filter(u -> u.ratings.containsKey(b.id) && u.ratings.get(b.id)[0] > 0).count(); }

    /**
     * Samples last 300 seconds, or the whole book if it is shorter.
     */
    private static int sampleSeconds(B b) { return Math.min(300, b.duration); }

    /**
     * The version in the name changes with every new picture, giving a fresh URL.
     */
    private String profileImage(U u) { return base.get() + "images/profile_" + u.customerId + "_" + u.imageVersion + ".png"; }

    private List<B> ids(java.util.Collection<Integer> ids) { return ids.stream().map(books::get).collect(Collectors.toList()); }

    /**
     * Reverses a copy, leaving the caller's list as it was.
     */
    private static <T> List<T> rev(List<T> l) { List<T> out = new ArrayList<>(l); java.util.Collections.reverse(out); return out; }

    private static <T> List<T> page(List<T> all, Req r, int def) {
        // offset is clamped to the list, and the count comes from the first of several names
        // present, def otherwise: 25 items, offset 20 and limit 10 give items 20 to 24. The result
        // is a view of all, used at once by the callers.
        int from = Math.min(all.size(), Math.max(0, r.i(0, "offset"))), n = Math.max(0, r.i(def, "numberOfBooks", "limit", "numResults", "numberOfReviews", "numberOfResults"));
        return all.subList(from, Math.min(all.size(), from + n));
    }

    private static Map<String, Object> keyed(List<?> items, int offset) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Keys follow the page's place in the whole list: offset 20 gives "0021", "0022", and so
        // on.
        for (Object o : items) out.put(key(offset + out.size()), o);
        return out;
    }

    /**
     * Turns a zero-based index into a four-digit key counted from one: 0 gives "0001".
     */
    private static String key(int i) { return String.format("%04d", i + 1); }

    private static String titles(List<B> bs) { return bs.stream().map(b -> b.title).collect(Collectors.joining(", ")); }

    /**
     * Splits on commas and trims, so "A, B" gives two names.
     */
    private static List<String> names(String s) { return Arrays.stream(s.split(",")).map(String::trim).collect(Collectors.toList()); }

    private static boolean has(int[] a, int x) { return Arrays.stream(a).anyMatch(y -> y == x); }

    private static int toInt(String s) {
        // Missing or non-numeric text gives Integer.MIN_VALUE instead of throwing.
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return Integer.MIN_VALUE; }
    }

    /**
     * Spaces become %20 rather than the + that form encoding uses.
     */
    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    /**
     * The UTC date as yyyy-MM-dd, which sorts as text in date order.
     */
    private static String today() { return LocalDate.now(ZoneOffset.UTC).toString(); }

    /** The hour of day at a UTC offset given in hours, minutes or seconds. */
    private static int hourAt(String offset) {
        double x;
        // A colon is read as a decimal point, so "5:30" means 5.3 hours; missing or unreadable
        // input means UTC.
        try { x = Double.parseDouble(String.valueOf(offset).replace(":", ".")); } catch (NumberFormatException e) { x = 0; }
        // Magnitudes above 1440 are taken as seconds and above 24 as minutes: -18000 gives -5
        // hours and 330 gives 5.5 hours.
        double hours = Math.abs(x) > 24 * 60 ? x / 3600 : Math.abs(x) > 24 ? x / 60 : x;
        return java.time.LocalDateTime.now(ZoneOffset.UTC).plusMinutes(Math.round(hours * 60)).getHour();
    }

    /** An ordered map from key, value pairs (null values dropped). */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Null values are dropped, so optional fields simply disappear from the JSON; keys must be
        // Strings and come in pairs.
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
}
