/*
 * Supplies fixed display text as newly built ArrayList<String> values: four language codes, two
 * report reasons, one explanation paragraph per language, and for each of four languages a
 * three-item header list and a three-section text list. No method takes arguments or touches
 * shared state, and each call allocates and fills a new list, so callers may change the result
 * freely. The lists are linked only by position. The explanation entries follow the code order
 * ENG, ESP, SRB, POR, and header i labels text section i (profile, topics, texts to read). A text
 * section holds many items joined by blank lines rather than one item per element, so callers must
 * split it themselves.
 */
package androidapp.whisperr.com.utils;

import java.util.ArrayList;

/**
 * Has only static methods and no fields, so there is nothing to set up and no call order to
 * respect. The implicit public constructor still allows an instance, but an instance adds nothing.
 */
public class DummyDataUtils {
    /**
     * Returns the codes in the order ENG, ESP, SRB, POR. getVoiceExplanation lists its entries in
     * the same order, so index 2 here (SRB) pairs with index 2 there, the Serbian paragraph.
     * Reordering or inserting a code without the same change there breaks that pairing. No method
     * here takes a code, so turning a code into the matching header and text getters happens
     * outside this class.
     */
    public static ArrayList<String> getRecordingLanguages(){
        // A new list on every call, so a caller that adds or removes a code changes only its own
        // copy.
        ArrayList<String> recordingLanguagesPreset = new ArrayList<String>();

        recordingLanguagesPreset.add("ENG");
        recordingLanguagesPreset.add("ESP");
        recordingLanguagesPreset.add("SRB");
        // Only this list's order matters for pairing. The Portuguese getters sit above the Serbian
        // ones in the source, but method order in the file has no effect.
        recordingLanguagesPreset.add("POR");

        return recordingLanguagesPreset;
    }

    /**
     * Returns the two reasons in the order shown. They are bare display strings with no separate
     * ids, so the string or its index is all a caller can record for a choice, and editing a
     * string changes that recorded value.
     */
    public static ArrayList<String> getReason(){
        // Fresh on each call, like every list here.
        ArrayList<String> reasonForReport = new ArrayList<String>();

        reasonForReport.add("Silent profile");
        reasonForReport.add("Inappropriate content");

        return reasonForReport;
    }

    /**
     * Three labels matched by index to the sections of getEnglishTexts: 0 goes with the profile
     * template, 1 with the topic questions, 2 with the texts to read. Adding a header without a
     * matching section, or the reverse, leaves an index with no partner.
     */
    public static ArrayList<String> getEnglishHeadersArray() {

        // Filled in display order; the add order below is the index order callers see.
        ArrayList<String> englishHeadersArray = new ArrayList<>();

        englishHeadersArray.add("Your profile");
        englishHeadersArray.add("Topics");
        englishHeadersArray.add("Texts to read");

        return englishHeadersArray;
    }

    /**
     * Each entry is a whole paragraph in one string, with "\n" marking its internal line breaks.
     * There is no language key, only position: entries follow getRecordingLanguages, so index 0 is
     * English, 1 Spanish, 2 Serbian and 3 Portuguese. Keep both lists in step when adding a
     * language.
     */
    public static ArrayList<String> getVoiceExplanation() {

        // Exactly four entries are added, matching the four codes.
        ArrayList<String> voiceExplanationArray = new ArrayList<>();

        // Index 0, paired with ENG. The two literals are joined at compile time into one string
        // that breaks after the quotation and also ends with "\n", so a caller that appends text
        // gets it on a new line.
        voiceExplanationArray.add("It's not what you say, it's the way you say it”. \n" +
                "Impressions we form about other people are based 7% on the words and 38% on the voice and 55% on body language. It’s important you let your voice be heard, and when it comes to words - we offer some assistance below:\n");

        // Index 1, paired with ESP. It has three lines joined by "\n" and, unlike index 0, no
        // trailing newline, so its last line runs straight into anything appended after it.
        voiceExplanationArray.add("„No es lo que dices, sino cómo lo dices“.\n" +
                "La impresión que formamos sobre los demás se basa 7% en las palabras, 38% en la voz y 55% en el lenguaje corporal. Es importante que dejes que tu voz se escuche, y en cuanto a las palabras - teofrecemos un poco de ayuda a continuación: \n" +
                "Si prefieres presentarte usando solamente tu voz, puedes elegir uno de los textos para leer citados abajo.");

        // Index 2, paired with SRB. It has the same three-line shape as index 1, with no trailing
        // newline.
        voiceExplanationArray.add("„Nije najbitnije šta govoriš, već kako govoriš“.\n" +
                "Utisak koji formiramo o ljudima zasniva se 7% na rečima, 38% na glasu i 55% na govoru tela. Bitno je da se pobrineš da se tvoj glas čuje, a kad je u pitanju izbor reči - nudimomalu pomoć u nastavku: \n" +
                "Ako želiš da se predstaviš samo glasom, možeš da izabereš jedan od tekstova za čitanje ponuđenih u dnu.");

        // Index 3, paired with POR. It is a single literal whose only "\n" is at the end, so the
        // quotation and the following sentences share one line, where the other entries break
        // after the quotation.
        voiceExplanationArray.add("“O mais importante não é o que dizes, mas a maneira como o dizes ”.A impressão que formamos sobre as pessoas é baseada 7% em palavras, 38% em voz e 55% em linguagem corporal. É importante teres certeza de que a tua voz é ouvida, e no que diz respeito à escolha de palavras – oferecemos uma pequena ajuda no que se segue:\n");

        // Always four elements; an index of 4 or more from a longer code list would throw
        // IndexOutOfBoundsException on get.
        return voiceExplanationArray;
    }

    /**
     * Returns exactly three strings, each holding a whole section rather than one item per
     * element. Index 0 is a fill-in profile template using "______" as blanks, index 1 is the
     * topic questions, and index 2 is every text to read. Questions are separated by one empty
     * line and texts by two ("\n" + "\n" + "\n"). A caller that wants single items must split on
     * those gaps, so keep the separators the same when adding items. Some apostrophes in section 2
     * are stored as the HTML entity "&#39;" and others as a plain "'". The entity stays as those
     * characters unless the text goes through HTML decoding before display.
     */
    public static ArrayList<String> getEnglishTexts() {

        // The three add calls run in index order, and that order is what ties each section to the
        // header at the same index in getEnglishHeadersArray.
        ArrayList<String> englishTexts = new ArrayList<>();

        //profile
        englishTexts.add("Hello! My name is ______.\n" +
                "I am ______ years old.\n" +
                "My occupation is ______.\n" +
                "In my free time I like to ______.\n" +
                "My interests are ______.\n" +
                "My favorite movie/music/tv show/book/app/game is ______, because ______.\n" +
                "My horoscope sign is ______.\n" +
                "A perfect relationship for me is ______.\n" +
                "For me friendship is ______.\n" +
                "What annoys me is ______.\n" +
                "What makes me laugh is ______.\n" +
                "What my laughter sounds like ______.");
        // Thirteen questions, each followed by "\n" plus one more "\n" except the last. Splitting
        // on "\n\n" therefore gives 13 pieces with no trailing empty one. For example, "...perfect
        // day?\n\nIf you could..." splits into "How would you describe your perfect day?" and "If
        // you could travel anywhere in the world, where would you go?".
        englishTexts.add("How would you describe your perfect day?\n" +
                "\n" +
                "If you could travel anywhere in the world, where would you go?\n" +
                "\n" +
                "If you didn’t have to work for a year, how would you spend your time?\n" +
                "\n" +
                "What is your favorite sport and why?\n" +
                "\n" +
                "What is your favorite quality in people?\n" +
                "\n" +
                "Which was your best vacation in the last 3 years?\n" +
                "\n" +
                "What is your favorite poem?\n" +
                "\n" +
                "If you had your anual budget at your disposal, how would you spend it?\n" +
                "\n" +
                "What sign are you and what do you think about astrology?\n" +
                "\n" +
                "How did you feel the first time you left home to live in another town or another contry?\n" +
                "\n" +
                "Who would you like to run into in an elevator, and what would you ask them?\n" +
                "\n" +
                "What is your favorite music and why?\n" +
                "\n" +
                "What are your favorite sounds and why?");
        //texts to read
        englishTexts.add("„Game of Thrones“, Daenerys Targaryen (Emilia Clarke):\n" +
                "I spent my life in foreign lands. So many men have tried to kill me, I don&#39;t remember all their names. I have been sold like a broodmare. I&#39;ve been chained and betrayed, raped and defiled. Do you know what kept me standing through all those years in exile? Faith. Not in any gods, not in myths and legends. In myself. In Daenerys Targaryen. The world hadn&#39;t seen a dragon in centuries until my children were born. The Dothraki hadn&#39;t crossed the sea, any sea. They did for me. I was born to rule the Seven Kingdoms, and I will.\n" +
                "\n" +
                "\n" +
                "„Game of Thrones“, Missandei (Nathalie Emmanuel):\n" +
                "You stand in the presence of Daenerys Stormborn of House Targaryen, rightful heir to the Iron Throne, rightful Queen of the Andals and the First Men, Protector of the Seven Kingdoms, the Mother of Dragons, the Khaleesi of the Great Grass Sea, the Unburnt, the Breaker of Chains.\n" +
                "\n" +
                "\n" +
                "Travelogue - Polynesia:\n" +
                "Imagine the adventurous early Polynesians setting out across the Pacific Ocean with just the stars and fish and currents to guide them. They float for months using clouds as compasses, trusting the fates. And then a tuft of palm trees, a jagged peak, and a tangle of mangroves sprout on the distant horizon. They land their outriggers on these green and pleasant islands, feast on the luscious landscape, and stay forever. Today, these islands appear as they did when the first seafarers set foot there. The sensual pleasures of swimming there may include watching reflections of clouds over the surface of a lagoon, or startling an octopus that looks you in the eye then shoots off in a cloud of sand.\n" +
                "\n" +
                "\n" +
                "„The Big Blue“, Jacques Mayol (Jean-Marc Barr):\n" +
                "You go down to the bottom of the sea, where the water isn&#39;t even blue anymore, where the sky is only a memory, and you float there, in the silence. And you stay there, and you decide, that you&#39;ll die for them. Only then do they start coming out. They come, and they greet you, and they judge the love you have for them. If it&#39;s sincere, if it&#39;s pure, they&#39;ll be with you, and take you away forever.\n" +
                "\n" +
                "\n" +
                "This made them giggle so delightedly that they were obliged to cover their mouths with their hands, remembering that they must not be heard. Colin had been instructed as to the law of whispers and low voices several days before. He liked the mysteriousness of it and did his best, but in the midst of excited enjoyment it is rather difficult never to laugh above a whisper.\n" +
                "Frances Hodgson Burnett „The Secret Garden“\n" +
                "\n" +
                "\n" +
                "How to make caramel chocolate\n" +
                "Bring the rice, milk, vanilla and sugar to the boil. Reduce the heat, cover and simmer for 20 minutes, stirring occasionally, until the rice is just tender.\n" +
                "Stir in the chocolate until melted. Whisk the egg yolks with the cream and stir in.\n" +
                "To make the caramel, gently heat the sugar and 2 tablespoons of the water in a small pan until the sugar dissolves. Bring to the boil and boil rapidly until the syrup has turned a pale caramel color. Stir in the remaining water and cook until the caramel has softened again.\n" +
                "Pour the caramel into 6 small molds, tilting to coat the sides. Spoon in the rice. Place the molds in a roasting tin and pour in hot water to come halfway up the sides. Bake in a preheated oven for 20 minutes until just set. Let cool.\n" +
                "\n" +
                "\n" +
                "Imagine the adventurous early Polynesians setting out across the Pacific Ocean with just the stars and fish and currents to guide them. They float for months using clouds as compasses, trusting the fates. And then a tuft of palm trees, a jagged peak, and a tangle of mangroves sprout on the distant horizon. They land their outriggers on these green and pleasant islands, feast on the luscious landscape, and stay forever. Today, these islands appear as they did when the first seafarers set foot there. The sensual pleasures of swimming there may include watching reflections of clouds over the surface of a lagoon, or startling an octopus that looks you in the eye then shoots off in a cloud of sand. \n" +
                "\n" +
                "\n" +
                "I don't know who you are. I don't know what you want. If you are looking for ransom, I can tell you I don't have money. But what I do have are a very particular set of skills, skills I have acquired over a very long career. Skills that make me a nightmare for people like you. If you let my daughter go now, that'll be the end of it. I will not look for you, I will not pursue you. But if you don't, I will look for you, I will find you, and I will kill you.\n" +
                "„Taken“\n" +
                "\n" +
                "\n" +
                "Ready are you? What know you of ready? For eight hundred years have I trained Jedi. My own counsel will I keep on who is to be trained. A Jedi must have the deepest commitment, the most serious mind. This one a long time have I watched. All his life has he looked away... to the future, to the horizon. Never his mind on where he was. Hmm? What he was doing. Hmph! Adventure. Heh! Excitement. Heh! A Jedi craves not these things. You are reckless!\n" +
                "„Star Wars: Episode V – The Empire Strikes Back“\n" +
                "\n" +
                "\n" +
                "Now, I'm not going to deny that I was aware of your beauty. But the point is, this has nothing to do with your beauty. As I got to know you, I began to realize that beauty was the least of your qualities. I became fascinated by your goodness. I was drawn in by it. I didn't understand what was happening to me. And it was only when I began to feel actual, physical pain every time you left the room that it finally dawned on me: I was in love, for the first time in my life. I knew it was hopeless, but that didn't matter to me. And it's not that I want to have you. All I want is to deserve you. Tell me what to do. Show me how to behave. I'll do anything you say.\n" +
                " „Dangerous Liaisons“\n" +
                "\n" +
                "\n" +
                "Final report of the commercial starship Nostromo, third officer reporting. The other members of the crew - Kane, Lambert, Parker, Brett, Ash and Captain Dallas - are dead. Cargo and ship destroyed. I should reach the frontier in about six weeks. With a little luck, the network will pick me up. This is Ripley, last survivor of the Nostromo, signing off.\n" +
                "Come on, cat.\n" +
                " „Alien“\n" +
                "\n" +
                "\n" +
                "− 6'3\", 6'1\", maybe 5'9\" - You can't be sure, you know the flippers, they add height or they take it away, or something. Anyway short dark hair... Not punk or anything, just short. And the cutest smile. He wasn't smiling at me, I don't think - just smiling. And he thought he saw me in the lake. I mean that was a figure of speech... They're so romantic, the French. \n" +
                "− [bored] I thought you said he was Peruvian? \n" +
                "− Haven't you been listening? \n" +
                "− ...Since eight o'clock last night...! You're in love. \n" +
                "− Don't be a jerk. There's no such thing as love at first sight.\n" +
                "„The Big Blue“\n" +
                "\n" +
                "\n" +
                "− Don't you hate that? \n" +
                "− What? \n" +
                "− Uncomfortable silences. Why do we feel it's necessary to yak about bullshit in order to be comfortable? \n" +
                "− I don't know. That's a good question. \n" +
                "− That's when you know you've found somebody special. When you can just shut the fuck up for a minute and comfortably enjoy the silence. \n" +
                " „Pulp Fiction“");

        // Always exactly three elements, so indices 0 to 2 are valid however long each section
        // grows.
        return englishTexts;
    }

    /**
     * Spanish counterpart of getEnglishHeadersArray with the same index-to-section pairing: 0
     * profile, 1 topics, 2 texts to read, matching the three adds in getSpanishTexts.
     */
    public static ArrayList<String> getSpanishHeadersArray() {

        // New list per call, three entries.
        ArrayList<String> spanishHeadersArray = new ArrayList<>();

        spanishHeadersArray.add("Tu perfil");
        spanishHeadersArray.add("Temas para hablar");
        // Index 2 labels the texts-to-read section, the third add in getSpanishTexts.
        spanishHeadersArray.add("Textos para leer");

        return spanishHeadersArray;
    }

    /**
     * Builds the same three-section layout as getEnglishTexts. The first text-to-read item holds
     * several quotations separated by lines of "...", joined with single newlines, so it stays one
     * item when split on blank lines. The last item ends with "\n\n\n". String.split("\n\n\n")
     * drops the empty piece after it because split without a limit removes trailing empty strings,
     * while a negative limit keeps one. One heading stores "&amp;" as entity text, and one item
     * uses the U+2028 line separator, which a split on "\n" does not break.
     */
    public static ArrayList<String> getSpanishTexts() {

        // Sections are added in index order: profile, topics, then texts to read.
        ArrayList<String> spanishTexts = new ArrayList<>();

        //profile
        spanishTexts.add("¡Hola! Mi nombre es ______.\n" +
                "Tengo ______ años.\n" +
                "Soy (profesión) ______.\n" +
                "En mi tiempo libre me gusta ______.\n" +
                "Mis intereses son ______.\n" +
                "Mi película/música/programa de televisión/libro/aplicación/juego favorito/ta es ______, porque ______.\n" +
                "Mi signo del zodiaco es ______.\n" +
                "Una relación ideal para mí es ______.\n" +
                "Para mí la amistad es ______.\n" +
                "Lo que me fastidia es ______.\n" +
                "Lo que me hace reír es ______.\n" +
                "Mi risa suena así ______.");
        // Thirteen questions separated by blank lines, as in the English topics. Two of them end
        // with a space before "\n" ("gente? \n" and "gastarías? \n"), so pieces split on "\n\n"
        // keep that space unless the caller trims.
        spanishTexts.add("¿Cómo sería un día perfecto para ti?\n" +
                "\n" +
                "Si pudieras viajar a cualquier lugar del mundo, ¿adónde irías?\n" +
                "\n" +
                "Si no tuvieras que trabajar durante un año, ¿qué harías en ese tiempo?\n" +
                "\n" +
                "¿Qué deporte te gusta y por qué?\n" +
                "\n" +
                "¿Qué cualidad aprecias más en la gente? \n" +
                "\n" +
                "Describe las mejores vacaciones que tuviste en los últimos tres años.\n" +
                "\n" +
                "¿Cuál es tu poema favorito?\n" +
                "\n" +
                "Si pudieras disponer de un presupuesto anual sin trabajar, ¿cómo lo gastarías? \n" +
                "\n" +
                "¿Cuál es tu signo del zodiaco? ¿Qué opinas de la astrología?\n" +
                "\n" +
                "¿Cómo te sentiste la primera vez que fuiste a vivir fuera de tu ciudad/país?\n" +
                "\n" +
                "¿Con quién te gustaría encontrarte en el ascensor y qué le preguntarías?\n" +
                "\n" +
                "¿Qué tipo de música prefieres y por qué?\n" +
                "\n" +
                "¿Cuáles son tus sonidos preferidos y por qué?");
        //texts to read
        spanishTexts.add("„Juego de tronos“, Daenerys Targaryen (Emilia Clarke):\n" +
                "Soy Daenerys de la Tormenta de la Casa Targaryen, de la sangre de Aegon el Conquistador y Maegor el Cruel, y antes que ellos de la antigua Valyria. Soy la hija del dragón, y les juro que aquellos que les hagan daño morirán gritando.\n" +
                "...\n" +
                "Lannister. Baratheon. Stark. Tyrell. Son sólo rayos de una rueda. Éste está arriba, después el otro está arriba, y así sucesivamente, la rueda sigue girando, aplastando a aquellos debajo. Yo no voy a detener la rueda. Voy a romper la rueda\n" +
                "...\n" +
                "No soy su enemigo. Su enemigo está al lado de ustedes. Su enemigo roba y asesina a sus hijos. Su enemigo no tiene nada para ustedes excepto cadenas, sufrimiento, y órdenes. Yo no les he traído órdenes. Les traigo una opción. Y traje a sus enemigos lo que se merecen.\n" +
                "...\n" +
                "Cuando el sol salga por Poniente y se ponga por Oriente, cuando los mares se sequen y las montañas caigan como hojas en el viento, entonces volverás a mi, mi sol y estrellas.\n" +
                "...\n" +
                "¡Inmaculados! matad a los amos, matad a los soldados, matad a todo hombre que sostenga un látigo, pero no hagáis daño a los niños. ¡Cortad las cadenas de cada esclavo que veáis! ¡Fuego de dragón!\n" +
                "\n" +
                "\n" +
                "“Tres metros sobre el cielo”, H. (Mario Casas):\n" +
                "Y de repente te das cuenta que todo ha terminado. Ya no hay vuelta atrás, lo sientes, y justo entonces intentas recordar en qué momento comenzó todo y descubres que todo empezó antes de lo que pensabas... Mucho antes... y es ahí justo en ese momento cuando te das cuenta de que las cosas solo ocurren una vez, y por mucho que te esfuerces, ya nunca volverás a sentir lo mismo, ya nunca tendrás la sensación de estar a tres metros sobre el cielo.\n" +
                "\n" +
                "\n" +
                "„Diario de una pasión“, Noah (Ryan Gosling):\n" +
                "Mi querida Allie, no pude dormir anoche porque sé que ahora sí se acabó entre los dos. Ya no estoy amargado porque sé que lo que tuvimos fue puro. Y si en un futuro lejano nos vemos en nuestras nuevas vidas, te sonreiré con alegría y recordaré el verano que pasamos debajo de los árboles aprendiendo el uno del otro y creciendo nuestro amor. El mejor tipo de amor es el que despierta el alma y nos hace procurarlo más. Que nos enciende un fuego en nuestros corazones y nos tranquiliza la mente. Eso es lo que me has dado. Eso es lo que yo esperaba darte para siempre. Te amo. Te estaré viendo, Noah.\n" +
                "\n" +
                "\n" +
                "“Arráncame la vida”, Catalina Guzman (Ana Claudia Talancón):\n" +
                "Cuando estés con alguien piensa que aquí queda el centro de tu cuerpo. Que de ahí vienen todas las cosas buenas. Piensa que por ahí sientes, oyes y miras. Olvídate de que tienes brazos y cabeza. Tú ponte ahí. Verás si no sientes.\n" +
                "\n" +
                "\n" +
                "“Rayuela”, Julio Cortázar:\n" +
                "Lo que mucha gente llama amar consiste en elegir a una mujer y casarse con ella. La elijen, te lo juro, las he visto. Como si se pudiese elegir en el amor, como si no fuera un rayo que te parte los huesos y te deja estaqueado en la mitad del patio.\n" +
                "\n" +
                "\n" +
                "„Un novio para mi mujer“, Tana Ferro (Valeria Bertuccelli):\n" +
                "Me gustaría dedicarles la columna del día de hoy a todas esas personas que son capaces de convivir durante años con alguien que no aman y que no se animan a decírselo que no pueden mirar a los ojos, hablar francamente. Todas estas personas, los que llegan a hacer planes increíbles adolescentes, cuasi infantiles, por favor... los que se sientan identificados con esto manténganse alejados de la Tana Ferro. Vos sabés que yo conocí un tipo que era tan tenso, tan tenso, tan pelotudo... que mirá lo que hizo... Les cuento esto porque es increíble... no se puede creer, pero es un caso real. Contrató a un hombre para que seduzca a su mujer y no pare hasta que ella lo deje por él, con tal de no poner los huevos sobre la mesa. Es increíble, pero existen hombres así. Bueno, esto fue todo por hoy.\n" +
                "\n" +
                "\n" +
                "„Historia de dos Ciudades“, Charles Dickens:\n" +
                "Era el mejor de los tiempos, era el peor de los tiempos, era la edad de la sabiduría, era la edad de la insensatez, era la época de la creencia, era la época de la incredulidad, era la estación de la luz, era la estación de la oscuridad, era la primavera de la esperanza, era el invierno de la desesperación.\n" +
                "\n" +
                "\n" +
                "“El secreto de sus ojos”, Benjamín Esposito (Ricardo Darín):\n" +
                "Estuve pensando toda la noche no pude dormir. Pensé en usted. Bien cuando uno ve las cosas desde un ángulo diferente. Cuando ve a otro y lo que le pasa a ese otro la lleva a ver su propia vida. Y me dije, yo tengo que hablar con Irene. Capaz que me saca cagando. Perdón, capaz que me quiere matar pero tengo que intentarlo.\n" +
                "\n" +
                "\n" +
                "„Postdata, te amo“, Gerry (Gerard Butler):\n" +
                "Querida Holly, no tengo mucho tiempo, no me refiero literalmente, estás afuera comprando helados y regresarás a casa pronto. Pero presiento que esta es la última carta, porque solo hay una cosa más que decirte. No se trata de ir a un país o que compres una lámpara, tú puedes cuidarte sin ayuda mía. Es decirte lo mucho que me mueves. Cómo me has cambiado. Me hiciste un hombre al amarme, Holly. Y por eso me siento tremendamente agradecido. Literalmente. Si puedes prometerme algo, prométeme que cuando estés triste o insegura o pierdas por completo la fe, que tratarás de verte a ti misma con mis ojos. Gracias por el honor de ser mi esposa. Soy un hombre sin arrepentimientos. Tengo suerte que seas mía. Tú haces mi vida, Holly, pero solo soy un capítulo en la tuya. Habrá más. Lo prometo. Aquí viene el grande. No tengas miedo de enamorarte de nuevo. Ten cuidado con esa señal, no vaya a ser que termine. Posdata, siempre te amaré.\n" +
                "\n" +
                "\n" +
                "„La ley del deseo“, Pablo Quintero (Eusebio Poncela) &amp; Rosy Von Donna (Rossy de Palma):\n" +
                "Rosy: ¿Qué le pedirías tú a la persona amada?\n" +
                "Pablo: Pues, que no intente acompañarme a las fiestas, pero que se quede en casa para contarle los chismes. Que no me interrumpa cuando escriba a máquina, que lea los mismos libros que yo, que tenga conocimientos de medicina, leyes, fontanería, electricidad, en definitiva que me adore. Que no me agobie y que acepte que soy un inútil.\n" +
                "\n" +
                "\n" +
                "„Frida“, Frida Kahlo (Salma Hayek):\n" +
                "Yo no creo en el matrimonio de veras, déjenme ser clara. Creo que es un acto político, una forma de que los hombres de mente chica mantengan a las mujeres en la casa y fuera del camino, envueltas en tradiciones y cosas tontas de religión. Puede ser una ilusión de felicidad, son 2 personas que se aman y serán ambos miserables. Pero cuando dos personas saben eso y deciden con los ojos bien abiertos a enfrentarse y casarse de todas formas, entonces no creo que sea una ilusión, creo que es de mucho coraje. Y muy romántico.\n" +
                "\n" +
                "\n" +
                "„Tengo ganas de ti“, Gin (Clara Lago):\n" +
                "Cuando alguien desaparece de tu vida, puede que no vayas a volver a ver a esa persona nunca más, o si podrás decirle todas las cosas que te quedan, que te gustaría decirle. Coges papel y lápiz y escribes una carta. Que puede ser eterna o puede ser una palabra. Se la escribes a esa persona que se fue, pero no, no la mandas, la doblas y la acercas a una llama y la quemas. Se la lleva el viento y así el dolor no se te queda tan dentro.\n" +
                "\n" +
                "\n" +
                "„Orfeo y Eurídice“\n" +
                "Orfeo estaba desposado con la Ninfa Eurídice, de la que estaba profundamente enamorado. Un día que ella estaba paseando por la orilla de un río, se encontró con el pastor Aristeo. Cautivado por su belleza, Aristeo se enamoró de ella y la persiguió por el campo. Eurídice trató de escapar, pero mientras corría tropezó con una serpiente, que la mordió con su letal veneno. Abatido por su pérdida, Orfeo decidió viajar a los infiernos (de los que ningún mortal había retornado jamás), para rogar que le fuera devuelta su esposa. A Perséfone, reina del mundo subterráneo, le conmovió tanto su pena, que accedió a su petición a cambio de que no mirase a Eurídice en el camino de vuelta a la luz. Pero a medida que se acercaba el final de su viaje, Orfeo, no pudo evitar mirar hacia atrás para comprobar que su amada seguía junto a él. Al mirar se desvaneció ante sus ojos y la perdió para siempre. Orfeo nunca se recuperó y vivió con ese sufrimiento el resto de sus das.\n" +
                "\n" +
                "\n" +
                "Chocolate: pastel de chocolate, profiteroles de chocolate, mousse de chocolate, crema fría de chocolate, salami de chocolate, trufas de chocolate, turrón de chocolate, crepes con chocolate, helado caliente con chocolate, brownie de chocolate, magdalenas con chocolate, soufflé helado de chocolate, bizcocho de chocolate, eclairs de chocolate, galletas con chocolate, tarta tres chocolates, torta de chocolate con cubierta de chocolate. Algo de chocolate relleno de chocolate bañado en chocolate con chispas de chocolate y cubierta de chocolate. ¡Chocolate! ¡Chocolate! ¡Chocolate! \n" +
                "\n" +
                "\n" +
                "Mi nombre es Máximo Décimo Meridio, comandante de los ejercitos del Norte, general de las legiones medias, fiel servidor del verdadero emperador, Marco Aurelio, padre de un hijo asesinado, marido de una mujer asesinada y alcanzaré mi venganza, en esta vida o en la próxima.\n" +
                "\"Gladiator\"\n" +
                "\n" +
                "\n" +
                "Mi nombre es Máximo Décimo Meridio, comandante de los ejercitos del Norte, general de las legiones medias, fiel servidor del verdadero emperador, Marco Aurelio, padre de un hijo asesinado, marido de una mujer asesinada y alcanzaré mi venganza, en esta vida o en la próxima.\n" +
                "„Gladiator“\n" +
                "\n" +
                "\n" +
                "Veo mucho potencial, pero está desperdiciado. Toda una generación trabajando en gasolineras, sirviendo mesas, o siendo esclavos oficinistas. La publicidad nos hace desear coches y ropas, tenemos empleos que odiamos para comprar mierda que no necesitamos. Somos los hijos malditos de la historia, desarraigados y sin objetivos, no hemos sufrido una gran guerra, ni una depresión. Nuestra guerra es la guerra espiritual, nuestra gran depresión es nuestra vida. Crecimos con la televisión que nos hizo creer que algún día seríamos millonarios, dioses del cine, o estrellas del rock. Pero no lo seremos, y poco a poco lo entendemos, lo que hace que estemos muy cabreados.\n" +
                "„El Club de la Lucha“\n" +
                "\n" +
                "\n" +
                "- ¿Qué le pedirías tú a la persona amada?\u2028- Pues, que no intente acompañarme a las fiestas, pero que se quede en casa para contarle los chismes. Que no me interrumpa cuando escriba a máquina, que lea los mismos libros que yo, que tenga conocimientos de medicina, leyes, fontanería, electricidad, en definitiva que me adore. Que no me agobie y que acepte que soy un inútil.\n" +
                "„La ley del deseo“\n" +
                "\n" +
                "\n");

        // Three elements, the same as the other text getters.
        return spanishTexts;
    }

    /**
     * Portuguese headers in the usual order: profile, topics, texts to read. They are paired by
     * index with getPortugueseTextsArray.
     */
    public static ArrayList<String> getPortugueseHeadersArray() {
        // New list per call.
        ArrayList<String> portugueseHeadersArray = new ArrayList<>();

        portugueseHeadersArray.add("O teu perfil");
        portugueseHeadersArray.add("Temas para contar");
        // Index 2 labels the third section of getPortugueseTextsArray, the texts to read.
        portugueseHeadersArray.add("Textos para lêr");

        // Three elements, one per section.
        return portugueseHeadersArray;
    }

    /**
     * Same three-section layout as the other text getters, though its name ends in "Array" where
     * the English, Spanish and Serbian ones do not. The profile template marks blanks with "..."
     * rather than "______", so a caller that searches for underscores finds none here. Its
     * favourite-title line also continues onto the next line ("gosto\n" then "é...porque..."),
     * giving 14 lines against the English template's 12.
     */
    public static ArrayList<String> getPortugueseTextsArray() {

        // Several literals below end in a space and continue on the next source line with no "\n",
        // for example "pelas " + "despesas". The concatenation makes one line of text, and that
        // trailing space is what keeps the two words apart, so keep it when rewrapping.
        ArrayList<String> portugueseTexts = new ArrayList<>();

        //profile
        portugueseTexts.add("Olá! Chamo-me...\n" +
                "Tenho.... anos\n" +
                "A minha profissão é...\n" +
                "No meu tempo livre gosto de...\n" +
                "O que me interessa...\n" +
                "O filme/a música/a série/o livro/a aplicação/o jogo de que mais gosto\n" +
                "é...porque...\n" +
                "A minha comida preferida...\n" +
                "O meu signo é...\n" +
                "Uma relação perfeita para mim é...\n" +
                "A amizade para mim é...\n" +
                "O que me irrita...\n" +
                "O que me faz rir facilmente...\n" +
                "Como soa o meu riso...");
        //topics
        portugueseTexts.add(" O que é para ti um dia perfeito?\n" +
                "\n" +
                "Se pudesses viajar para um lugar qualquer, para onde seria e por quê?\n" +
                "\n" +
                "Se pudesses passar um ano inteiro sem trabalhar, e sem te preocupares pelas " +
                "despesas, o que farias nesse periodo de tempo?\n" +
                "\n" +
                "Qual é o desporto de que mais gostas e por quê?\n" +
                "\n" +
                "Qual é o traço de personalidade de que mais gostas?\n" +
                "\n" +
                "Como passaste as tuas férias preferidas dos últimos três anos?\n" +
                "\n" +
                "Qual é a tua música preferida?\n" +
                "\n" +
                "Se tivesses à tua disposição o orçamento de um ano, como o gastarias?\n" +
                "\n" +
                "Qual é o teu signo e o que achas sobre a astrologia?\n" +
                "\n" +
                "Como te sentias quando começaste a viver fora da tua cidade natal/do teu pais " +
                "natal?\n" +
                "\n" +
                "Qual é a pessoa que gostarias de encontrar no ascensor e o que a perguntarias?\n" +
                "\n" +
                "Qual é o teu gênero de música preferido e por quê?\n" +
                "\n" +
                "Quais são os teus sons preferidos e por quê?");
        //texts
        portugueseTexts.add("„Escrever é esquecer. A literatura é a maneira mais agradável de ignorar a vida. A " +
                "música embala, as artes visuais animam, as artes vivas (como a dança e a arte de " +
                "representar) entretêm. A primeira, porém, afasta-se da vida por fazer dela um " +
                "sono; as segundas, contudo, não se afastam da vida - umas porque usam de " +
                "fórmulas visíveis e portanto vitais, outras porque vivem da mesma vida humana. " +
                "Não é o caso da literatura. Essa simula a vida. Um romance é uma história do que " +
                "nunca foi e um drama é um romance dado sem narrativa. Um poema é a " +
                "expressão de ideias ou de sentimentos em linguagem que ninguém emprega, " +
                "pois que ninguém fala em verso.“\n" +
                "Fernando Pessoa “Livro de Desassossego“\n" +
                "\n" +
                "Stephen Hawking acredita que os esforços para criar máquinas que pensem " +
                "sozinhas são uma ameaça à nossa existência. \"O desenvolvimento de uma inteligência artificial total pode levar ao fim da raça " +
                "humana\", disse o físico à BBC em 2014.\n" +
                "Segundo ele, as formas primitivas de inteligência artificial desenvolvidas até o " +
                "momento já provaram ser úteis, mas Hawking teme as consequências de se criar " +
                "algo que possa se igualar ou até superar os humanos.\n" +
                "\"As máquinas iriam evoluir sozinhas, refazer o próprio projeto a uma velocidade " +
                "cada vez maior. Humanos, que são limitados por uma evolução biológica lenta, " +
                "não poderiam competir e seriam substituídos.\"" +
                "\n" +
                "\n" +
                "\n" +
                "É difícil em tempos como estes: ideais, sonhos e esperanças permanecerem " +
                "dentro de nós, sendo esmagados pela dura realidade. É um milagre eu não ter " +
                "abandonado todos os meus ideais, eles parecem tão absurdos e impraticáveis. " +
                "No entanto, eu me apego a eles, porque eu ainda acredito, apesar de tudo, que as " +
                "pessoas são realmente boas de coração.\n" +
                "J. D. Salinger “O Apanhador no Campo de Centeio”\n" +
                "\n" +
                "\n" +
                "De tudo, ficaram três coisas: a certeza de que ele estava sempre começando, a " +
                "certeza de que era preciso continuar e a certeza de que seria interrompido antes " +
                "de terminar. Fazer da interrupção um caminho novo. Fazer da queda um passo " +
                "de dança, do medo uma escada, do sono uma ponte, da procura um encontro.\n" +
                "Hermann Hesse “Demian”");

        // Three elements: profile, topics, texts to read.
        return portugueseTexts;

    }

    /**
     * Serbian headers paired by index with getSerbianTexts: 0 profile, 1 topics, 2 texts to read.
     */
    public static ArrayList<String> getSerbianHeadersArray() {
        // New list per call.
        ArrayList<String> serbianHeadersArray = new ArrayList<>();

        serbianHeadersArray.add("Tvoj profil");
        serbianHeadersArray.add("Teme za priču");
        // Index 2 labels the texts-to-read section.
        serbianHeadersArray.add("Tekstovi za čitanje");

        // Three elements, one per section.
        return serbianHeadersArray;
    }

    /**
     * Same three-section layout as the other text getters. In the profile template, the first and
     * third lines put three U+00AD soft-hyphen characters before the blank. They count toward the
     * string's length, so " ______" with a leading space does not match there while "______" still
     * does. The chocolate item contains a U+2028 line separator that a split on "\n" ignores. Some
     * gaps between texts are three empty lines, so splitting on "\n\n\n" leaves a leading "\n" on
     * the next piece unless it is trimmed.
     */
    public static ArrayList<String> getSerbianTexts() {
        // Sections are added in index order: profile, topics, then texts to read.
        ArrayList<String> serbianTexts = new ArrayList<>();

        //profile
        serbianTexts.add("Zdravo! Zovem se \u00ad\u00ad\u00ad______.\n" +
                "Imam ______ godina.\n" +
                "Bavim se \u00ad\u00ad\u00ad______.\n" +
                "U slobodno vreme volim da ______.\n" +
                "Interesuju me ______.\n" +
                "Omiljeni film/muzika/serija/knjiga/aplikacija/igrica mi je ______, zato što ______.\n" +
                "U horoskopu sam  ______.\n" +
                "Savršena veza za mene je ______.\n" +
                "Prijateljstvo je za mene ______.\n" +
                "Ono što me nervira ______.\n" +
                "Ono što me najlakše zasmeje______\n" +
                "Kako zvuči moj smeh ______.");
        //topics
        serbianTexts.add("Kako za tebe izgleda jedan savršen dan?\n" +
                "\n" +
                "Da možeš da otputuješ bilo gde, gde bi to bilo i zašto?\n" +
                "\n" +
                "Da možeš da ne radiš godinu dana bez brige o troškovima, kako bi proveo/la to vreme?\n" +
                "\n" +
                "Koji sport voliš i zašto?\n" +
                "\n" +
                "Koja ti je omljena osobina kod ljudi?\n" +
                "\n" +
                "Kako si proveo/la tvoj omiljen godišnji odmor u poslednje tri godine?\n" +
                "\n" +
                "Koja je tvoja omiljena pesma?\n" +
                "\n" +
                "Da imaš na raspolaganju jednogodišnji budžet, kako bi ga potrošio/la? \n" +
                "\n" +
                "Koji si znak u horoskopu i šta misliš o astrologiji?\n" +
                "\n" +
                "Kako si se osećao/la kad si počeo/la da živiš van svog rodnog grada/države?\n" +
                "\n" +
                "Na koga bi voleo/la da naletiš u liftu i šta bi tu osobu pitao/la?\n" +
                "\n" +
                "Koja ti je omiljena muzika i zašto?\n" +
                "\n" +
                "Koji su ti omiljeni zvuci i zašto?");
        //texts
        serbianTexts.add("U istoriji čovečanstva više puta se dešavalo da je ljudsko meso prodavano kao svinjetina. To je posebno dolazilo do izražaja kad je vladala velika glad. Oni koji nisu znali šta jedu, nisu primećivali razliku u ukusu. No, od biološke sličnosti čoveka i svinje ima znatno više koristi u medicini. Svinjska koža može da se presadi čoveku, što je pomoglo mnogim žrtvama opekotina. Delovi svinje koriste se i za više od 40 lekova, između ostalog i insulin. U Meksiku dijabetičarima mogu čak da presade i ćelije svinje koje učestvuju u proizvodnji insulina. \n" +
                "\n" +
                "„Beležnica“, Duk (Džejms Garner):\n" +
                "Ja sam kao i svaki drugi muškarac, čovek sa jednostavnim željama i razmišljanjem koji živi sasvim običan život. Niko mi nije posvetio spomenik, pesmu ili priču, i verujem da će moje ime biti zaboravljeno ubrzo nakon što napustim ovaj svet. Ali u ovom običnom životu uspeo sam da dobijem poštovanje i ljubav najlepše osobe koja je ikada živela na zemlji. Žene koju sam voleo svim srcem, i to mi je bilo dovoljno za ceo jedan život.\n" +
                "\n" +
                "\n" +
                "„Kad je Hari sreo Sali“, Hari Brns (Bili Kristal):\n" +
                "Volim kako ti je zima kada je napolju 25 stepeni. Volim što ti je potrebno sat i po da izabereš koji ćeš sendvič da napraviš. Volim te male bore koje su se pojavile na tvom licu. Volim što posle tvog odlaska na svom duksu mogu da osetim tvoj miris satima, danima. Volim što si poslednja osoba koju ću pozvati ako poželim da me neko uspava i umiri pred spavanje. I došao sam ne iz usamljenosti, niti zbog Nove godine. Došao sam jer kada shvatite da s nekim želite da proživite ostatak svog života, želite da to bude ovoga časa, odnosno da ne čekate ni tren.\n" +
                "\n" +
                "\n" +
                "„Pod tuđim uticajem“, Džejn Ostin, (Kapetan Ventvort, Rupert Penri-Džons):\n" +
                "Dala si ime mojoj duši. Na tren sam u agoniji, a na tren pun nade. Molim te reci mi da nisam zakasnio, i da su ova dragocena osećanja uzajamna. Nudim ti se opet, pružajući ti svoje srce sada još više nego pre kada si ga zamalo uništila, pre osam i po godina. I nemoj da mi kažeš da sam te zaboravio i da mi muškarci zaboravljamo lakše i pre od vas žena. Volim samo tebe. Tako je oduvek bilo.\n" +
                "\n" +
                "\n" +
                "„Mandolina kapetana Korelija“, Doktor Janis (Džon Hert):\n" +
                "Kada se zaljubiš, to je kao da te je obuzelo neko privremeno ludilo. Poremeti te kao zemljotres, a onda se tlo umiri. A kada se to desi, moraš da doneseš odluku. Moraš da prelomiš da li hoćeš da svoje puteve ukrstiš sa njegovim i ubediš sebe da više nikada ne smete da se rastanete. Jer ljubav je upravo to. Ona nije eksperiment, niti želja da se družite svake sekunde, niti vaša nesanica jer ležite u krevetu zamišljajući kako vam on ljubi svaki deo tela. Ne, nemojte da crvenite. Ovo što vam govorim je istina. Ljubav je ono što ostane kada izgorite jedno za drugim. Znam da ne zvuči preterano uzbudljivo, ali jeste!\n" +
                "\n" +
                "\n" +
                "Prvi sastanak\n" +
                "Jedan dvadesetdvogodišnji student iz Pitsburga u SAD rešio je da zadivi devojku na prvom sastanku. Dugo je razmišljao šta bi mogao da uradi, sve mu se činilo već viđeno. Onda mu je sinulo. Zakazaće joj sastanak na krovu jedne zgrade. A na krov će doći preskačući s drugog krova. Za svaki slučaj, izabrao je zgrade koje su vrlo blizu jedna drugoj. Ni pola metra razmaka. Devojka je čekala na naznačenom krovu, a onda se začuo urlik. Kad je došla sebi, videla je mladića zaglavljenog između dve zgrade. Naime, pri doskoku je nekako uspeo da se oklizne i uleti pravo u procep. Zaglavio se, tako da nije mogao ni napred ni nazad. Nesuđenog Spajdermena spasavali su vatrogasci, i to tako što su razvaljivali jedan od zidova, iznutra. Nije poznato da li ga je devojka čekala.\n" +
                "Politikin zabavnik\n" +
                "\n" +
                "\n" +
                "Odmičući od sela Miterndorfa, po prašnjavom drumu, između drvoreda starih kestenova, već dugo su se tresla jedna velika, crna, putnička kola.\n" +
                "Pri zavijutku puta, pod uzbrdicom,  obraslom retkom šumom, behu zastala za čas, jer je jedna od teških, glavatih bavarskih kobila počela da ramlje.\n" +
                "Drum je od tog zavijutka nestajao, prav, u dalekom žutom granju, a za kolima je lišće opadalo, tako često da su se i poslednje kuće sela videle još samo kroz tu kišu žutog lišća, uvelog i prašnog. Iz blata pod sparušenom, gustom travom, što se, nadesno, širila jednoliko u daljinu, puna samo sasvim niskih, malih, riđih, sprženih busenova, kao prikrivenih lisica, jara barska dizala se u oblake prašine, oko kola, tako vruća da su konji, zastavši za čas, kao prazni mehovi dahtali trbusima.\n" +
                "Miloš Crnjanski „Španska krv“\n" +
                "\n" +
                "\n" +
                "U istoriji čovečanstva više puta se dešavalo da je ljudsko meso prodavano kao svinjetina. To je posebno dolazilo do izražaja kad je vladala velika glad. Oni koji nisu znali šta jedu, nisu primećivali razliku u ukusu. No, od biološke sličnosti čoveka i svinje ima znatno više koristi u medicini. Svinjska koža može da se presadi čoveku, što je pomoglo mnogim žrtvama opekotina. Delovi svinje koriste se i za više od 40 lekova, između ostalog i insulin. U Meksiku dijabetičarima mogu čak da presade i ćelije svinje koje učestvuju u proizvodnji insulina.\n" +
                "Politikin zabavnik\n" +
                "\n" +
                "\n" +
                "Ako ljubav zavisi od naše slobodne volje, zašto ne prestanu voljeti oni koji bi htjeli prestati? Naprotiv, plaču od bola i robuju ljubavi, čak i oni ponosni ljudi koji inače smatraju ropstvo za najveće zlo; rado se lišavaju zbog ljubavi nečeg čega se inače nikad nisu htjeli odreći; i nose svoju ljubav kao bolest ili okov; i žive u strahu da ne izgube samo onog koga vole.\n" +
                "Jovan Dučić\n" +
                "\n" +
                "\n" +
                "Dragi moji,evo proživeh sa vama... godina, i osećam da mi je vreme umirati, i zato ove reči govorim advokatu...u pero. Jer u vas, deco, sve zajedno nemam poverenja. Žao mi je što ste moji, a ne deca nekog mog neprijatelja. Ko je vas poznavao i pakao mu neće teško pasti......zato sve što imam ostavljam samom sebi.\n" +
                " „Maratonci trče počasni krug“\n" +
                "\n" +
                "\n" +
                "Čokolada\n" +
                "Umutiti čvrst sneg od slatke pavlake i ostaviti sa strane. Staviti mleko da vri.\u2028Izrendati čokoladu i staviti u činiju. Prelivati je vrelim mlekom iz nekoliko puta, sve vreme mešajući i topeći čokoladu, dok ne postane glatka i sjajna. U još vruću smesu dodati 2 dobro umućena žumanceta i 30g putera i sve umutiti mikserom. Polako dodati umućenu pavlaku, pa blago promešati. Mus treba da bude u polutečnom stanju, mlak, pre nego što se razlije u posude. Ostaviti u frižideru najmanje 2 sata pre služenja.\n" +
                "\n" +
                "\n" +
                "\n" +
                "Svojim načinom korišćenja boja, impresionisti su učinili najznačajniji iskorak od dotadašnjeg akademskog pristupa. Rad na otvorenom prostoru usmerio je njihovo zanimanje na promenljive svetlosne utiske i boje prirode, koji su se mogli uhvatiti tehnikom nalik na stenografsku; impresionisti su koristili ograničeni raspon smelih boja da bi prikazali svet onako kako su ga oni videli. Njihovo zapažanje da boje predmeta nisu zadate, već prilagođene okruženju, potvrđeno je i naučnim nalazima. Sredinom 19. veka Ežen Ševrel je pokazao kako se postavljanjem boja jedne pored druge, mogu postići snažni optički utisci.\n" +
                "\n" +
                "\n" +
                "\n" +
                "Zašto se kod ljudi razvio smisao za humor?\n" +
                "Nedavno se pojavila pretpostavka po kojoj se duhovitost razvila kako bi nas podstakla da obavljamo naporan posao preispitivanja pretpostavki o namerama drugih ljudi i njihovom viđenju sveta. Prema toj pretpostavci, osećaj razdraganosti i veselja je nagrada koju dobijamo kada shvatimo da je neka od naših pretpostavki bila pogrešna, te iznenada vidimo stvari u drugačijem svetlu. U tom smislu, šale bi bile prenaglašeni nadražaj koji se oslanja na ovaj mehanizam u našem mozgu. Izvesno je da je humor, nakon što se razvio tokom evolucije, postao snažan društveni signal. Mi danas pretpostavljamo da su duhoviti ljudi ujedno i inteligentniji i prijateljski nastrojeni, a i muškarci i žene za partnere radije biraju duhovite osobe. Ipak, muškarci su u proseku zabrinutiji od žena u vezi s tim da li će se prilikom udvaranja njihove šale dopasti osobi suprotnog pola, dok žene češće biraju partnere koji uspevaju da ih zasmeju.\n" +
                "Politikin zabavnik");

        // Three elements; the texts-to-read section is one string however many items it holds.
        return serbianTexts;
    }




}
