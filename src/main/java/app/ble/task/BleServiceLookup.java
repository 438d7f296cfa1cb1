/*
 * Searches a device's GATT tree of services, characteristics and descriptors by UUID. Subclasses
 * supply the service list and a UUID-to-service lookup. The public finders either target one
 * service or walk all of them in list order and return the first match. Misses come back as the
 * NULL objects of BleCharacteristic and BleDescriptor rather than null, and a service lookup that
 * carries an error becomes a characteristic or descriptor carrying that error. One characteristic
 * finder also lets a DescriptorFilter pass over candidates.
 */
package app.ble.task;

import app.ble.core.BleCharacteristic;
import app.ble.core.BleDescriptor;
import app.ble.core.BleService;
import app.ble.core.CoreBridge;
import app.ble.core.DescriptorFilter;

import com.idevicesinc.sweetblue.utils.G_2;
import com.idevicesinc.sweetblue.utils.Uuids;
import com.idevicesinc.sweetblue.utils.u_2;
import com.idevicesinc.sweetblue.utils.y_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

abstract class BleServiceLookup {

    /**
     * With a null target, this gathers every characteristic of each service whose UUID equals
     * serviceUuid, or of all services when serviceUuid is null; NULL services are skipped only
     * when a UUID is given. With a non-null target, matches stays null, and the method returns
     * u_2.g as soon as G_2.c(target, list) holds for a service, and null otherwise.
     */
    private List findMatching(UUID serviceUuid, Object target) {
        ArrayList matches = null;
        if (target == null) {
            matches = new ArrayList();
        }

        List<? extends BleService> servicesList = getServiceList();
        int serviceCount = servicesList.size();
        for (int i = 0; i < serviceCount; ++i) {
            BleService service = servicesList.get(i);
            if (serviceUuid != null && (service.isNull() || !serviceUuid.equals(service.getNative().getUuid()))) continue;

            List<? extends BleCharacteristic> characteristicsList = getCharacteristics(service);
            if (target == null) {
                matches.addAll(characteristicsList);
                continue;
            }
            if (!G_2.c(target, characteristicsList)) continue;
            return u_2.g;
        }
        return matches;
    }

    /**
     * Linear scan that returns the first characteristic whose UUID equals characteristicUuid.
     */
    private BleCharacteristic findCharacteristic(BleService gattService, UUID characteristicUuid) {
        if (gattService.isNull()) {
            return BleCharacteristic.NULL;
        }
        List<? extends BleCharacteristic> characteristicsList = getCharacteristics(gattService);

        int characteristicsCount = characteristicsList.size();
        for (int i = 0; i < characteristicsCount; ++i) {
            BleCharacteristic gattCharacteristic = characteristicsList.get(i);
            if (!gattCharacteristic.getUuid().equals(characteristicUuid)) continue;
            return gattCharacteristic;
        }
        return BleCharacteristic.NULL;
    }

    /**
     * Runs the same scan as findCharacteristic, but each UUID match is first reported to the
     * filter and may be skipped, so a later characteristic with the same UUID can be chosen
     * instead.
     */
    private BleCharacteristic findCharacteristicChecked(BleService gattService, UUID characteristicUuid, DescriptorFilter staticPeripheral) {
        boolean accepted;
        if (gattService.isNull()) {
            return BleCharacteristic.NULL;
        }
        List<? extends BleCharacteristic> characteristicsList = getCharacteristics(gattService);

        int characteristicsCount = characteristicsList.size();
        for (int i = 0; i < characteristicsCount; ++i) {
            BleCharacteristic gattCharacteristic = characteristicsList.get(i);

            if (!gattCharacteristic.getUuid().equals(characteristicUuid)) continue;

            if (staticPeripheral != null) {
                // When the filter names a descriptor, a characteristic that lacks that descriptor
                // is passed over without calling the filter.
                if (staticPeripheral.getDescriptorUuid() != null) {
                    BleDescriptor descriptor = gattCharacteristic.getDescriptor(staticPeripheral.getDescriptorUuid());

                    if (descriptor != null) {
                        staticPeripheral.onEvent(CoreBridge.createDescriptorEvent(gattService.getNative(), gattCharacteristic.getNative(), descriptor.getNative(), new y_2(descriptor.getValue())));
                        // Acceptance comes from CoreBridge.isAccepted(null), not from anything
                        // returned by onEvent.
                        accepted = CoreBridge.isAccepted(null);
                    } else {
                        continue;
                    }
                } else {
                    // Without a descriptor UUID, the event carries no descriptor and the u_2.l
                    // value.
                    staticPeripheral.onEvent(CoreBridge.createDescriptorEvent(gattService.getNative(), gattCharacteristic.getNative(), null, u_2.l));
                    accepted = CoreBridge.isAccepted(null);

                }
                if (!accepted) continue;
            }
            return gattCharacteristic;
        }
        return BleCharacteristic.NULL;
    }

    private BleDescriptor findDescriptor(BleCharacteristic gattCharacteristic, UUID descriptorUuid) {
        if (gattCharacteristic.isNull()) {
            return BleDescriptor.NULL;
        }
        List<? extends BleDescriptor> descriptorsList = getDescriptors(gattCharacteristic);

        int descriptorCount = descriptorsList.size();
        for (int i = 0; i < descriptorCount; ++i) {
            BleDescriptor gattDescriptor = descriptorsList.get(i);
            if (!gattDescriptor.getUuid().equals(descriptorUuid)) continue;
            return gattDescriptor;
        }
        return BleDescriptor.NULL;
    }

    private BleDescriptor findDescriptorInService(BleService gattService, UUID characteristicUuid, UUID descriptorUuid) {
        if (gattService.isNull()) {
            return BleDescriptor.NULL;
        }
        List<? extends BleCharacteristic> charactersiticsList = getCharacteristics(gattService);

        int characteristicsCount = charactersiticsList.size();
        for (int i = 0; i < characteristicsCount; ++i) {
            BleCharacteristic gattCharacteristic = charactersiticsList.get(i);

            // A null characteristicUuid selects the first characteristic in the list. The first
            // match decides the result: if it lacks the descriptor, NULL is returned without
            // trying later characteristics.
            if (characteristicUuid == null || !gattCharacteristic.isNull() && characteristicUuid.equals(gattCharacteristic.getNative().getUuid())) {
                return findDescriptor(gattCharacteristic, descriptorUuid);

            }
        }
        return BleDescriptor.NULL;
    }

    private List<? extends BleCharacteristic> getCharacteristics(BleService gattService) {
        // Substitutes u_2.g for a NULL service or a null list, so the loops above never iterate
        // over null.
        if (!gattService.isNull()) {
            List<BleCharacteristic> list = GattUtils.getCharacteristics(gattService);
            return list == null ? u_2.g : list;
        }
        return u_2.g;
    }

    private List<? extends BleDescriptor> getDescriptors(BleCharacteristic gattCharacteristic) {
        if (!gattCharacteristic.isNull()) {
            List<BleDescriptor> descriptorsList = GattUtils.getDescriptors(gattCharacteristic);
            return descriptorsList == null ? u_2.i : descriptorsList;
        }
        return u_2.i;
    }

    private List<? extends BleService> copyServices() {
        List<? extends BleService> gattServiceList = getServiceList();
        // u_2.d is what ServiceLookupImpl returns when there is no GATT layer, and it is handed
        // back as is. Any other list is copied, so callers can change the result without touching
        // the source list.
        if (gattServiceList == u_2.d) {
            return gattServiceList;
        }
        ArrayList<BleService> result = new ArrayList<>(gattServiceList);
        return result;
    }

    public BleCharacteristic findCharacteristicInServices(UUID serviceUuid, UUID characteristicUuid) {
        // A null serviceUuid, or one equal to Uuids.a, means every service is searched in order
        // and the first hit is returned.
        if (serviceUuid != null && !serviceUuid.equals(Uuids.a)) {
            BleService gattService = getServiceByUuid(serviceUuid);

            // A service lookup that carries an error yields a characteristic carrying that error
            // instead of NULL, so callers can tell failure from absence.
            if (gattService.hasError()) {
                return new BleCharacteristic(gattService.getError());
            }
            return findCharacteristic(gattService, characteristicUuid);
        }

        List<? extends BleService> gattServiceList = getServiceList();

        int servicesCount = gattServiceList.size();
        for (int i = 0; i < servicesCount; ++i) {
            BleCharacteristic gattCharacteristic = findCharacteristic(gattServiceList.get(i), characteristicUuid);
            if (gattCharacteristic.isNull()) continue;
            return gattCharacteristic;
        }
        return BleCharacteristic.NULL;
    }

    public BleCharacteristic findCharacteristicWithCallback(UUID serviceUuid, UUID characteristicUuid, DescriptorFilter staticPeripheral) {

        // Selects services the same way as findCharacteristicInServices and applies the filter to
        // each candidate.
        if (serviceUuid != null && !serviceUuid.equals(Uuids.a)) {
            BleService gattService = getServiceByUuid(serviceUuid);

            if (gattService.hasError()) {
                return new BleCharacteristic(gattService.getError());
            }
            return findCharacteristicChecked(gattService, characteristicUuid, staticPeripheral);
        }

        List<? extends BleService> gattServiceList = getServiceList();

        int servicesCount = gattServiceList.size();
        for (int i = 0; i < servicesCount; ++i) {
            BleCharacteristic gattCharacteristic = findCharacteristicChecked(gattServiceList.get(i), characteristicUuid, staticPeripheral);
            if (gattCharacteristic.isNull()) continue;
            return gattCharacteristic;
        }
        return BleCharacteristic.NULL;
    }

    public List findAllByUuid(UUID serviceUuid) {
        return findMatching(serviceUuid, null);
    }

    public BleDescriptor findDescriptorInServices(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        BleDescriptor descriptor = BleDescriptor.NULL;
        // Here only null selects the search over all services; Uuids.a is passed to
        // getServiceByUuid like any other UUID.
        if (serviceUuid == null) {
            List<? extends BleService> gattServiceList = getServiceList();
            int gattServiceCount = gattServiceList.size();
            for (int i = 0; i < gattServiceCount; ++i) {
                descriptor = findDescriptorInService(gattServiceList.get(i), characteristicUuid, descriptorUuid);
                if (descriptor.isNull()) continue;
                return descriptor;
            }
            // Reached only when no service produced a match, so the last null result is returned.
            return descriptor;
        }
        BleService gattService = this.getServiceByUuid(serviceUuid);
        if (gattService.hasError()) {
            return new BleDescriptor(gattService.getError());
        }
        return findDescriptorInService(gattService, characteristicUuid, descriptorUuid);
    }

    protected abstract List getServiceList();

    public abstract BleService getServiceByUuid(UUID uuid);

    public List getServices() {
        return this.copyServices();
    }

}
