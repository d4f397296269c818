/*
 * Unit tests for credential parsing, ProviderLogger events and throwable logging, OAuthConnection
 * token handling and configuration, MapElement mapping and its errors, row dedupe, a packed
 * integer message round trip, and report-definition offsets and copying.
 */
package ZalraTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.GoogleCmStandIn;

class MiscTest {
    static final String PROFILES = "https://dfareporting.googleapis.com/dfareporting/v5/userprofiles";

    @Test
    void assumedCredentialsFromJson() throws Exception {
        // Fields come from the credentials object inside the credentialSet entry, with roleArn
        // read from beside it.
        AssumedCredentials c = AssumedCredentials.parse("{\"credentialSet\":[{\"credentials\":{\"accessKeyId\":\"AK\",\"secretAccessKey\":\"SK\","
                + "\"sessionToken\":\"ST\",\"expiration\":\"2030-01-02T03:04:05Z\"},\"packedPolicySize\":7,\"roleArn\":\"arn:r\"}]}");
        assertEquals("AK SK ST arn:r", c.getAccessKeyId() + " " + c.getSecretAccessKey() + " " + c.getSessionToken() + " " + c.getRoleArn());
        // The Z suffix is dropped and the milliseconds are printed as .000.
        assertEquals("2030-01-02T03:04:05.000", c.getExpiration().toString());
        AssumedCredentials partial = AssumedCredentials.parse("{\"credentialSet\":[{\"credentials\":{\"accessKeyId\":\"AK2\"}}]}");
        // Absent fields come back null; truncated JSON raises ServiceException.
        assertNull(partial.getSessionToken());
        assertNull(partial.getExpiration());
        assertThrows(ServiceException.class, () -> AssumedCredentials.parse("{\"credentialSet\": ["));
    }

    @Test
    void providerLoggerWritesLogEvents() {
        List<ArgumentList> events = new ArrayList<>();
        // The sink records each event's argument list in the order the events arrive.
        ProviderLogger log = new ProviderLogger((name, args, extra) -> events.add(args));
        log.writeLog("views\\a.rsd", "info", "hello");
        log.writeLog("/b.rsd", "warning", "there");
        log.writeLog("c.rsd", "info", "");
        log.logInfo("d.rsd", "note");
        // Four calls give three events, because the call with an empty message is not logged.
        assertEquals(3, events.size());
        // Backslashes become slashes and the script gets a "~/" prefix, while a leading slash is
        // not doubled.
        assertEquals("~/views/a.rsd info hello", events.get(0).get("script") + " " + events.get(0).get("type") + " " + events.get(0).get("message"));
        assertEquals("~/b.rsd", events.get(1).get("script"));
        assertEquals("~/d.rsd info note", events.get(2).get("script") + " " + events.get(2).get("type") + " " + events.get(2).get("message"));
        // Timestamps carry milliseconds and no zone.
        assertTrue(events.get(0).get("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    }

    @Test
    void providerLoggerLogsThrowablesByKind() {
        List<String> lines = new ArrayList<>();
        ProviderLogger log = new ProviderLogger((name, args, extra) -> lines.add(args.get("type") + "|" + args.get("message")));
        log.logThrowable("cls", "ctx", new DetailedException("E1", "bad", "more"));
        log.logThrowable("cls", null, new ServiceException("E2", "worse", new IllegalStateException("middle", new IllegalStateException("root"))));
        log.logThrowable("cls", null, new IllegalArgumentException("plain"));
        log.logThrowable("cls", null, new IgnoredException("E3", "skip"));
        // The four throwables give six lines in all: the detailed one puts context, code, message
        // and detail on separate lines, and the service exception gives an error line and then a
        // debug stack trace.
        assertEquals(6, lines.size());
        assertEquals("error|ctx \nE1: bad \nmore", lines.get(0));
        assertEquals("error|E2: worse", lines.get(2));
        assertTrue(lines.get(3).startsWith("debug|StackTrace: \tat ZalraTro.MiscTest.providerLoggerLogsThrowablesByKind"), lines.get(3));
        // Each cause appears exactly once as an InnerException entry rather than in a Caused by:
        // section.
        for (String cause : new String[] { "InnerException: middle", "InnerException: root" })
            assertEquals(1, lines.get(3).split(cause, -1).length - 1);
        assertFalse(lines.get(3).contains("Caused by:"));
        assertEquals("error|java.lang.IllegalArgumentException: plain", lines.get(4));
    }

    @Test
    void oauthConnectionGetsTokenBeforeFirstRequest() throws Exception {
        // The service started here answers the profile requests below.
        GoogleCmStandIn.start();
        boolean[] flags = new boolean[1];
        OAuthConnection c = new OAuthConnection((FlagListener) (origin, property, f) -> f[0] = origin == 1, null);
        c.config("OAuthClientId=standin-client.apps.googleusercontent.com");
        c.config("OAuthClientSecret=standin-secret");
        // The first send fetches an access token with the configured client id and secret before
        // it calls the URL.
        assertEquals(200, c.send("GET", PROFILES).getStatus());
        c.setAccessToken("not-a-token");
        // A bad token set by hand is not replaced automatically; the 401 is returned to the
        // caller.
        assertEquals(401, c.send("GET", PROFILES).getStatus());
        // reset clears the token, so the next send obtains a new one.
        c.reset();
        assertEquals("", c.getAccessToken());
        assertEquals(200, c.send("GET", PROFILES).getStatus());
        c.config("OAuthClientSecret=wrong");
        c.reset();
        // With the wrong secret the token request fails with the server's invalid_client error.
        assertTrue(assertThrows(ServiceException.class, () -> c.send("GET", PROFILES)).getMessage().contains("invalid_client"));
        // The listener sets flags[0] when the origin is 1.
        c.onFlags(1, 2, flags);
        assertTrue(flags[0]);
    }

    @Test
    void oauthConnectionConfigProperties() throws Exception {
        OAuthConnection c = new OAuthConnection(null, null);
        c.config("AccessKey=AK");
        c.config("LogLevel=2");
        // Setting takes name=value, and reading takes just the name.
        assertEquals("AK 2", c.config("AccessKey") + " " + c.config("LogLevel"));
        // SessionToken is refused with parse error code 202.
        assertEquals("202", assertThrows(ParseException.class, () -> c.config("SessionToken=x")).getErrorCode());
    }

    /**
     * Builds an rsb:map node from alternating attribute names and values.
     */
    static ScriptNode node(String... attrs) {
        ScriptNode n = new ScriptNode("rsb:map", 3);
        for (int i = 0; i < attrs.length; i += 2)
            n.attributes.put(attrs[i], new NodeAttribute(attrs[i], attrs[i + 1]));
        return n;
    }

    @Test
    void mapElementCopiesValues() throws Exception {
        ScriptContext api = new ScriptContext();
        ScriptItem in = new ScriptItem();
        // The two indexed values x#1 and x#2 both map to y.
        in.addValue("x#1", "1");
        in.addValue("x#2", "2");
        in.addValue("p:a", "A");
        in.addValue("spec", "z -> x");
        api.setInputItem("in", in);
        // The first map renames x to y; the second uses input/output in place of from/to and maps
        // every p: attribute to q:; the third reads its map string from the spec attribute.
        new MapElement(node("from", "in", "to", "out", "map", "y -> x")).execute(api);
        new MapElement(node("input", "in", "output", "out", "map", "q:* -> p:*")).execute(api);
        new MapElement(node("from", "in", "to", "out", "map", "[in.spec]")).execute(api);
        ScriptItem out = api.getOutputItem("out");
        assertEquals(List.of("1", "2"), out.getValues("y", true));
        assertEquals(List.of("A"), out.getValues("q:a", true));
        assertEquals(List.of("1", "2"), out.getValues("z", true));
    }

    @Test
    void mapElementRefusals() throws Exception {
        // Unknown and missing attributes are caught when the element is built, not when it runs.
        assertTrue(assertThrows(ScriptException.class, () -> new MapElement(node("from", "in", "to", "out", "map", "a -> b", "bad", "1"))).getMessage().startsWith("Unknown attribute \"bad\""));
        assertTrue(assertThrows(ScriptException.class, () -> new MapElement(node("from", "in", "map", "a -> b"))).getMessage().contains("must be specified"));
        ScriptContext api = new ScriptContext();
        api.setInputItem("in", new ScriptItem());
        // Each case fails at execute: an empty source after the arrow, no arrow at all, a wildcard
        // source mapped to a single target, a missing input item, and a missing bracketed
        // attribute.
        String[][] cases = {{"in", "y -> ", "Invalid map string."}, {"in", "y", "Invalid map string."},
                {"in", "y -> x:*", "If the source maps to more than one"}, {"nope", "y -> x", "The input item nope could not be found."},
                {"in", "[in.nosuch]", "The attribute nosuch of the input item in could not be found."}};
        for (String[] c : cases) {
            MapElement map = new MapElement(node("from", c[0], "to", "out", "map", c[1]));
            assertTrue(assertThrows(ScriptException.class, () -> map.execute(api)).getMessage().startsWith(c[2]));
        }
        // Every failed execute is also recorded in the context's error list.
        assertEquals(5, api.getErrors().size());
    }

    @Test
    void rowDedupeKeepsOneSelectedRow() throws Exception {
        RowContainer many = new RowContainer(new ReportContext());
        many.getRows().addAll(List.of(new RowItem(true), new RowItem(false), new RowItem(true)));
        RowContainer one = new RowContainer(new ReportContext());
        one.getRows().add(new RowItem(true));
        RowDedupeVisitor visitor = new RowDedupeVisitor(new QueryOptions(), false, false);
        // In a container only the last selected row stays selected; a lone selected row is kept.
        visitor.visit(many);
        visitor.visit(one);
        assertEquals(List.of(false, false, true), many.getRows().stream().map(r -> r.selected).toList());
        assertTrue(one.getRows().get(0).selected);
    }

    @Test
    void packedIntMessageRoundTrip() {
        PackedIntMessage m = new PackedIntMessage();
        m.setValue(300);
        PackedIntMessage back = new PackedIntMessage();
        // The value 300 survives serialization, and the deserialized message reports type 8.
        back.deserialize(m.serialize());
        assertEquals(300, back.getValue());
        assertEquals(8, back.getType());
    }

    /**
     * A minimal concrete ReportDefinitionBase that just collects the items it is given.
     */
    static class Definition extends ReportDefinitionBase {
        final ItemList<ReportItem> items = new ItemList<>();

        Definition() {
            super(new ReportContext());
        }

        public void populate(ItemList<ReportItem> reportItems) {
            items.addAll(reportItems);
        }

        public ItemList<ReportItem> getItems() {
            return items;
        }
    }

    @Test
    void reportDefinitionOffsetsValidityAndCopy() {
        Definition d = new Definition();
        d.setName("Daily_1");
        d.setStartTime(new ValueExpression("5"));
        d.setActive(true);
        d.setBaseTime(new ValueExpression("2"));
        assertEquals(5, d.getStartOffset());
        // With no end time set, the end offset is -1.
        assertEquals(-1, d.getEndOffset());
        // "Daily_1" is a valid name here, while "1 bad" below is not.
        assertTrue(d.isValid());
        Definition copy = new Definition();
        copy.copyFrom(d);
        assertEquals("Daily_1 5 true", copy.getName() + " " + copy.getStartOffset() + " " + copy.isActive());
        // copyFrom gives the copy its own baseTime object, holding the same value 2.
        assertNotSame(d.baseTime, copy.baseTime);
        assertEquals(2, copy.baseTime.getValue().toInt(-1));
        copy.setName("1 bad");
        assertFalse(copy.isValid());
    }
}
