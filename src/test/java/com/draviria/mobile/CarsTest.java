/*
 * Drives the cars screens from the main menu through Robolectric and checks each result against
 * the server's REST data. The flows covered are adding and editing a car, entering a day's
 * odometer readings, and adding, editing and removing a treatment, plus two cases where a car card
 * must not save. addCar is the shared setup and leaves the cars list open on top. storedCar and
 * rowOf then find the car on the server and in the list by its unique name. The readings test also
 * checks that an end below the start is refused, and that a day with only a start is closed by the
 * next day's start.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draviria.mobile.screens.CarTreatmentCardScreen;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CarsTest extends ScreenSteps {

    /**
     * Matches carName exactly in the server's list of active cars.
     */
    private static JsonNode storedCar(String name) {
        return find(server("adi/api/cars?active=true"), "carName", name);
    }

    /** The row of the cars list that shows the car's name, or -1. */
    private static int rowOf(ListView list, String text, int textId) {
        // Builds each row view from the adapter with no view to recycle, then compares the given
        // text view's text exactly. An empty adapter, or no match, gives -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text.equals(tv.getText().toString())) return i;
        }
        return -1;
    }

    private static String unique(String prefix) {
        // Six characters of a random UUID keep names distinct between tests that share the same
        // server.
        return prefix + " " + UUID.randomUUID().toString().substring(0, 6);
    }

    /** Opens the cars screen from the main menu and adds a car through its card. */
    private static carsScreen addCar(String name) {
        mainMenuScreen menu = login();
        click(menu, R.id.llCars);
        carsScreen cars = follow(menu, carsScreen.class);
        menu(cars, R.id.cars_menu_add);
        carCardScreen card = follow(cars, carCardScreen.class);
        type(card, R.id.etCarCardName, name);
        type(card, R.id.etCarCardID, "77");
        type(card, R.id.etCarCardLessonPrice, "180");
        menu(card, R.id.save_car);
        // The cars screen is handed back once the card closes, so callers read a list that already
        // includes the saved car.
        returnTo(cars, card);
        return cars;
    }

    @Test
    public void carAddedFromTheMainMenuIsListedAndEditedThroughItsCard() {
        String name = unique("Mazda");
        carsScreen cars = addCar(name);

        // The car is checked on the server first and in the list second, so a save failure can be
        // told apart from a listing failure.
        JsonNode car = storedCar(name);
        assertNotNull("the card did not store the car", car);
        assertEquals(180, car.path("price").asInt());
        ListView list = cars.findViewById(android.R.id.list);
        int row = rowOf(list, name, R.id.tvCarsRowName);
        assertTrue("the new car is not listed", row >= 0);

        // Clicking the listed row opens the card for that car, so the new price 210 must land on
        // the same stored car.
        clickRow(list, row);
        carCardScreen card = follow(cars, carCardScreen.class);
        assertEquals(name, ((TextView) card.findViewById(R.id.etCarCardName)).getText().toString());
        type(card, R.id.etCarCardLessonPrice, "210");
        menu(card, R.id.save_car);
        returnTo(cars, card);
        assertEquals(210, storedCar(name).path("price").asInt());
    }

    @Test
    public void kilometresTypedForADayAreStoredForTheCar() {
        String name = unique("Km car");
        carsScreen cars = addCar(name);
        ListView list = cars.findViewById(android.R.id.list);
        // The row's context menu leads to the car's kilometres screen, which lists days.
        contextMenu(cars, list, rowOf(list, name, R.id.tvCarsRowName), R.id.context_car_kilometers);
        kilometersScreen km = follow(cars, kilometersScreen.class);
        ListView days = km.findViewById(android.R.id.list);
        assertTrue("no days listed", days.getAdapter().getCount() > 0);

        // The first listed day gets a start of 1200 and an end of 1250.
        clickRow(days, 0);
        kmQuaryScreen day = follow(km, kmQuaryScreen.class);
        type(day, R.id.etKilometersStart, "1200");
        type(day, R.id.etKilometersEnd, "1250");
        click(day, R.id.btOK);
        returnTo(km, day);

        int carId = storedCar(name).path("id").asInt();
        // The wide date range finds the entry whatever date the first row stands for.
        JsonNode entries = server("adi/api/cars/" + carId + "/kilometers?from=2000-01-01&to=2100-01-01");
        assertEquals("kilometres stored: " + entries, 1, entries.size());
        assertEquals(1200, entries.get(0).path("start").asInt());
        assertEquals(1250, entries.get(0).path("end").asInt());
        // The subtitle total is end minus start, 1250 − 1200 = 50, and it is read as the leading
        // number of the text.
        assertTrue(((TextView) km.findViewById(R.id.tvSubTitleTotal)).getText().toString().startsWith("50 "));
    }

    @Test
    public void treatmentAddedToACarIsListedAndEdited() {
        String name = unique("Treated");
        carsScreen cars = addCar(name);
        ListView list = cars.findViewById(android.R.id.list);
        // After the treatments item is chosen, the same list view shows the car's treatments. The
        // add option and the row clicks below therefore act on treatments, not on cars.
        contextMenu(cars, list, rowOf(list, name, R.id.tvCarsRowName), R.id.context_car_treatments);

        menu(cars, R.id.cars_menu_add);
        CarTreatmentCardScreen card = follow(cars, CarTreatmentCardScreen.class);
        type(card, R.id.etCarTreatmentDesc, "Oil change");
        type(card, R.id.etCarTreatmentKilometers, "15000");
        type(card, R.id.etCarTreatmentPrice, "350");
        menu(card, R.id.save_car_treatment);
        returnTo(cars, card);

        String treatments = "adi/api/cars/" + storedCar(name).path("id").asInt() + "/treatments";
        // Because the car is new, exactly one treatment is expected on the server and one row in
        // the list.
        assertEquals("treatments stored", 1, server(treatments).size());
        assertEquals(15000, server(treatments).get(0).path("treatmentKilometers").asInt());
        assertEquals(1, list.getAdapter().getCount());

        clickRow(list, 0);
        card = follow(cars, CarTreatmentCardScreen.class);
        assertEquals("Oil change", ((TextView) card.findViewById(R.id.etCarTreatmentDesc)).getText().toString());
        type(card, R.id.etCarTreatmentDesc, "Oil and filter");
        menu(card, R.id.save_car_treatment);
        returnTo(cars, card);
        assertEquals("Oil and filter", server(treatments).get(0).path("treatmentDescription").asText());

        clickRow(list, 0);
        card = follow(cars, CarTreatmentCardScreen.class);
        // Removal asks for confirmation. The positive button removes the treatment from both the
        // server and the list.
        menu(card, R.id.remove_car_treatment);
        press(DialogInterface.BUTTON_POSITIVE);
        returnTo(cars, card);
        assertEquals(0, server(treatments).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void carCardWithoutANameIsNotSaved() {
        mainMenuScreen menu = login();
        click(menu, R.id.llCars);
        carsScreen cars = follow(menu, carsScreen.class);
        menu(cars, R.id.cars_menu_add);
        carCardScreen card = follow(cars, carCardScreen.class);
        // The name is left empty, so the card must stay open and show the mandatory-fields
        // message.
        type(card, R.id.etCarCardID, "78");
        type(card, R.id.etCarCardLessonPrice, "180");
        menu(card, R.id.save_car);

        assertFalse(card.isFinishing());
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(card.getString(R.string.generalMandatoryMessage), message.getText().toString());
    }

    @Test
    public void aCarCardWhoseCarDidNotLoadSavesNothing() {
        login();
        // The card is started directly with a car id the test expects not to exist. With nothing
        // loaded, saving must neither close the card nor store a car under the typed name.
        carCardScreen card = start(carCardScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), carCardScreen.class).putExtra("carId", 987654));
        type(card, R.id.etCarCardName, "Not loaded");
        type(card, R.id.etCarCardID, "79");
        type(card, R.id.etCarCardLessonPrice, "180");
        menu(card, R.id.save_car);

        assertFalse(card.isFinishing());
        assertNull(storedCar("Not loaded"));
    }

    @Test
    public void dayReadingsMustNotRunBackwardsAndCloseTheOpenDayBefore() {
        String name = unique("Odo");
        carsScreen cars = addCar(name);
        ListView list = cars.findViewById(android.R.id.list);
        contextMenu(cars, list, rowOf(list, name, R.id.tvCarsRowName), R.id.context_car_kilometers);
        kilometersScreen km = follow(cars, kilometersScreen.class);
        ListView days = km.findViewById(android.R.id.list);
        // With fewer than two days listed this month, the test is skipped rather than failed.
        Assume.assumeTrue("needs two days of this month", days.getAdapter().getCount() >= 2);

        // An end below the start is refused and the day stays open.
        clickRow(days, 1);
        kmQuaryScreen day = follow(km, kmQuaryScreen.class);
        // A start of 1300 with an end of 1250 runs 50 km backwards.
        type(day, R.id.etKilometersStart, "1300");
        type(day, R.id.etKilometersEnd, "1250");
        click(day, R.id.btOK);
        assertFalse(day.isFinishing());
        assertEquals(day.getString(R.string.kilometersUpdateErrorMessage),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // A day with only a start is closed by the next day's start.
        clickRow(days, 0);
        day = follow(km, kmQuaryScreen.class);
        // Day 0 gets only a start of 1000. When day 1 is then saved with 1100–1150, day 0 takes
        // 1100 as its end, so the server holds two entries: 1000–1100 and 1100–1150.
        type(day, R.id.etKilometersStart, "1000");
        click(day, R.id.btOK);
        returnTo(km, day);
        clickRow(days, 1);
        day = follow(km, kmQuaryScreen.class);
        type(day, R.id.etKilometersStart, "1100");
        type(day, R.id.etKilometersEnd, "1150");
        click(day, R.id.btOK);
        returnTo(km, day);

        JsonNode entries = server("adi/api/cars/" + storedCar(name).path("id").asInt() + "/kilometers?from=2000-01-01&to=2100-01-01");
        assertEquals(2, entries.size());
        assertEquals(1000, entries.get(0).path("start").asInt());
        assertEquals(1100, entries.get(0).path("end").asInt());
        assertEquals(1150, entries.get(1).path("end").asInt());
    }
}
